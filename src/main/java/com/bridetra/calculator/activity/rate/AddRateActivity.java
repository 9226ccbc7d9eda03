/*
 * Lets the user pick one currency from a fixed in-memory list and saves it as a new optional rate.
 * onCreate builds the list, records where each index letter's run starts for the side letter bar,
 * loads the optional rates already saved and binds a RateAdapter to filteredRates. The search
 * field, styled and wired in onCreateOptionsMenu, replaces filteredRates on every edit, and the
 * letter bar, the adapter and the click handler all read that shared field. A tap inserts an
 * OptionalRate through the repository, returns it in the result intent and finishes.
 * setupSearchText runs only after onCreate has set allRates and adapter, because its listener uses
 * both.
 */
package com.bridetra.calculator.activity.rate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bridetra.calculator.BaseUI;
import com.bridetra.calculator.R;
import com.bridetra.calculator.adapter.RateAdapter;
import com.bridetra.calculator.common.CurrencyIcons;
import com.bridetra.calculator.common.PreferenceUtils;
import com.bridetra.calculator.db.helper.CurrencyRepository;
import com.bridetra.calculator.db.helper.OptionalRateRepository;
import com.bridetra.calculator.db.helper.RepositoryProvider;
import com.bridetra.calculator.db.model.OptionalRate;
import com.bridetra.calculator.model.Rate;
import com.bridetra.calculator.view.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AddRateActivity extends BaseUI {

    /**
     * Assigned in onCreateOptionsMenu from the menu item's action view, so it is null for the
     * whole of onCreate.
     */
    private SearchView searchView;
    /**
     * The search view's own text field, looked up by the support library's id so its colours, hint
     * and size can be changed directly.
     */
    private SearchView.SearchAutoComplete searchText;

    private MyLetterListView letterListView;
    /**
     * Maps each index letter to the position where its run starts in allRates. These positions are
     * right only while filteredRates is the allRates object itself.
     */
    private HashMap<String, Integer> alphaPositions;

    private ListView rateList;
    private List<Rate> allRates;
    /**
     * Either the same object as allRates or a fresh list from filterRates. The letter listener
     * compares it to allRates by reference to tell which case holds.
     */
    private List<Rate> filteredRates;
    private RateAdapter adapter;

    private CurrencyRepository currencyDao;
    private OptionalRateRepository optionalRateDao;
    /**
     * Read once in onCreate. Its size gives the serial of the entry added on click, and it is not
     * reloaded because the activity finishes right after the insert.
     */
    private List<OptionalRate> optionalRates;

    /**
     * Must run after searchView is assigned and after onCreate has created adapter, because
     * afterTextChanged passes each new list straight to adapter.setRates.
     */
    private void setupSearchText() {
        searchText = searchView.findViewById(R.id.search_src_text);
        // Colour strings use Color.parseColor; the hint's extra leading byte is alpha, so the hint
        // is a translucent form of the text colour.
        searchText.setTextColor(Color.parseColor("#333333"));

        searchText.setHint(R.string.search_rate_hint);
        searchText.setHintTextColor(Color.parseColor("#88333333"));
        // Size 12 is used while the field is empty so the hint fits, and afterTextChanged switches
        // to 16 once the user has typed something.
        searchText.setTextSize(12);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. Clearing the field restores allRates itself rather than a
                // copy, so the letter bar goes back to using the stored positions.
                String condition = s.toString();
                if (TextUtils.isEmpty(condition)) {
                    searchText.setTextSize(12);
                    filteredRates = allRates;
                } else {
                    searchText.setTextSize(16);
                    // Each edit filters the full list again from scratch, so deleting characters
                    // widens the result as expected.
                    filteredRates = filterRates(condition);
                }
                adapter.setRates(filteredRates);
            }
        });
    }

    /**
     * Expects non-empty text; the null return for empty text is never reached from
     * afterTextChanged. Matches keep the order of allRates.
     */
    private List<Rate> filterRates(String condition) {
        if (TextUtils.isEmpty(condition)) return null;
        List<Rate> matchedRates = new ArrayList<>();
        for (Rate rate : allRates) {
            // the "#" entries are the pinned shortcuts at the top of the list
            if (rate.getAlpha().equals("#")) {
                continue;
            }
            // Rates built without countries can return null here, so the country loop is skipped
            // for them. At most one country match is needed, hence the break.
            if (rate.getCountrys() != null) {
                for (String country : rate.getCountrys()) {
                    if (TextUtils.isEmpty(country)) {
                        continue;
                    }
                    if (country.contains(condition)) {
                        matchedRates.add(rate);
                        break;
                    }
                }
            }
            // Matching is case-sensitive except that the code is also tested in lower case. For
            // example "usd" matches USD through toLowerCase and "USD" matches directly, but "Usd"
            // matches neither test.
            if (rate.getCode().contains(condition) ||
                    rate.getCode().toLowerCase().contains(condition) ||
                    rate.getName().contains(condition)) {
                // A rate already added through a country match would otherwise be added a second
                // time here.
                if (!matchedRates.contains(rate)) {
                    matchedRates.add(rate);
                }
            }
        }
        return matchedRates;
    }

    /**
     * Builds the list in display order: the "#" shortcut group first, then the groups from A to Z,
     * then "*" last. Each letter's entries must stay contiguous, or the run scan in onCreate
     * overwrites that letter's first position with a later run.
     */
    private List<Rate> loadAllRates() {
        List<Rate> rates = new ArrayList<>();
        // These shortcut entries repeat currencies that also appear in their letter group;
        // filterRates skips them so search shows each currency once.
        rates.add(new Rate("USD", "美元", "#"));
        rates.add(new Rate("EUR", "欧元", "#"));
        rates.add(new Rate("GBP", "英镑", "#"));
        rates.add(new Rate("CNY", "人民币", "#"));
        rates.add(new Rate("HKD", "港元", "#"));
        rates.add(new Rate("JPY", "日元", "#"));
        rates.add(new Rate("AUD", "澳大利亚元", "#"));
        rates.add(new Rate("CAD", "加拿大元", "#"));

        rates.add(new Rate("AED", "阿联酋迪拉姆", "A"));
        rates.add(new Rate("AFN", "阿富汗尼", "A"));
        rates.add(new Rate("ALL", "阿尔巴尼亚列克", "A"));
        rates.add(new Rate("AMD", "亚美尼亚德拉姆", "A"));
        rates.add(new Rate("ANG", "荷兰盾", "A"));
        rates.add(new Rate("AOA", "安哥拉宽扎", "A"));
        rates.add(new Rate("ARS", "阿根廷比索", "A"));
        rates.add(new Rate("AUD", "澳大利亚元", "A"));
        rates.add(new Rate("AWG", "阿鲁巴弗罗林", "A"));
        rates.add(new Rate("AZN", "阿塞拜疆马纳特", "A"));

        rates.add(new Rate("BAM", "波斯尼亚", "B"));
        rates.add(new Rate("BBD", "巴巴多斯元", "B"));
        rates.add(new Rate("BDT", "孟加拉塔卡", "B"));
        rates.add(new Rate("BGN", "保加利亚列弗", "B"));
        rates.add(new Rate("BHD", "巴林第纳尔", "B"));
        rates.add(new Rate("BIF", "布隆迪法郎", "B"));
        rates.add(new Rate("BMD", "百慕大元", "B"));
        rates.add(new Rate("BND", "文莱元", "B"));
        rates.add(new Rate("BOB", "玻利维亚诺", "B"));
        rates.add(new Rate("BRL", "巴西雷亚尔", "B"));
        rates.add(new Rate("BSD", "巴哈马元", "B"));
        rates.add(new Rate("BTN", "不丹努扎姆", "B"));
        rates.add(new Rate("BWP", "博茨瓦纳普拉", "B"));
        rates.add(new Rate("BYR", "白尔罗斯卢布", "B"));
        rates.add(new Rate("BZD", "伯利兹元", "B"));

        rates.add(new Rate("CAD", "加拿大元", "C"));
        rates.add(new Rate("CDF", "刚果法郎", "C"));
        rates.add(new Rate("CHF", "瑞士法郎", "C"));
        rates.add(new Rate("CLP", "智利比索", "C"));
        rates.add(new Rate("CNY", "人民币", "C", "中国"));
        rates.add(new Rate("COP", "哥伦比亚比索", "C"));
        rates.add(new Rate("CRC", "哥斯达黎加科朗", "C"));
        rates.add(new Rate("CUP", "古巴比索", "C"));
        rates.add(new Rate("CVE", "佛得角埃斯库多", "C"));
        rates.add(new Rate("CZK", "捷克克朗", "C"));

        rates.add(new Rate("DJF", "吉布提法郎", "D"));
        rates.add(new Rate("DKK", "丹麦克朗", "D"));
        rates.add(new Rate("DOP", "多米尼加比索", "D"));
        rates.add(new Rate("DZD", "阿尔及利亚第纳尔", "D"));

        rates.add(new Rate("EGP", "埃及镑", "E"));
        rates.add(new Rate("ERN", "厄立特里亚纳克法", "E"));
        rates.add(new Rate("ETB", "埃塞俄比亚比尔", "E"));
        // The euro is the one entry given a list as its fourth argument; the other entries pass at
        // most one string.
        List<String> countrys = new ArrayList<>();
        countrys.add("爱尔兰");
        countrys.add("奥地利");
        countrys.add("比利时");
        countrys.add("德国");
        countrys.add("法国");
        countrys.add("芬兰");
        countrys.add("荷兰");
        countrys.add("卢森堡");
        countrys.add("葡萄牙");
        countrys.add("西班牙");
        countrys.add("希腊");
        countrys.add("意大利");
        countrys.add("斯洛文尼亚");
        countrys.add("塞浦路斯");
        countrys.add("马耳他");
        countrys.add("斯洛伐克");
        countrys.add("爱沙尼亚");
        countrys.add("立陶宛");
        countrys.add("拉脱维亚");
        rates.add(new Rate("EUR", "欧元", "E", countrys));

        rates.add(new Rate("FJD", "斐济元", "F"));
        rates.add(new Rate("FKP", "福克兰群岛镑", "F"));

        rates.add(new Rate("GBP", "英镑", "G", "英国"));
        rates.add(new Rate("GEL", "格鲁吉亚拉里", "G"));
        rates.add(new Rate("GHS", "加纳塞地", "G"));
        rates.add(new Rate("GIP", "直布罗陀庞德", "G"));
        rates.add(new Rate("GMD", "冈比亚达拉西", "G"));
        rates.add(new Rate("GNF", "几内亚法郎", "G"));
        rates.add(new Rate("GTQ", "危地马拉格查尔", "G"));
        rates.add(new Rate("GYD", "圭亚那元", "G"));

        rates.add(new Rate("HKD", "港元", "H", "香港"));
        rates.add(new Rate("HNL", "洪都拉斯伦皮拉", "H"));
        rates.add(new Rate("HRK", "克罗地亚库纳", "H"));
        rates.add(new Rate("HTG", "海地古德", "H"));
        rates.add(new Rate("HUF", "匈牙利福林", "H"));

        rates.add(new Rate("IDR", "印尼盾", "I"));
        rates.add(new Rate("ILS", "以色列新谢克尔", "I"));
        rates.add(new Rate("INR", "印度卢比", "I"));
        rates.add(new Rate("IQD", "伊拉克第纳尔", "I"));
        rates.add(new Rate("IRR", "伊朗里亚尔", "I"));
        rates.add(new Rate("ISK", "冰岛克朗", "I"));

        rates.add(new Rate("JMD", "牙买加元", "J"));
        rates.add(new Rate("JOD", "约旦第纳尔", "J"));
        rates.add(new Rate("JPY", "日元", "J", "日本"));

        rates.add(new Rate("KES", "肯尼亚先令", "K"));
        rates.add(new Rate("KGS", "吉尔吉斯斯坦索姆", "K"));
        rates.add(new Rate("KHR", "柬埔寨瑞尔", "K"));
        rates.add(new Rate("KMF", "科摩罗法郎", "K"));
        rates.add(new Rate("KPW", "朝鲜元", "K"));
        rates.add(new Rate("KRW", "韩元", "K", "韩国"));
        rates.add(new Rate("KWD", "科威特第纳尔", "K"));
        rates.add(new Rate("KYD", "开曼元", "K"));
        rates.add(new Rate("KZT", "哈萨克斯坦坚戈", "K"));

        rates.add(new Rate("LAK", "老挝基普", "L"));
        rates.add(new Rate("LBP", "黎巴嫩镑", "L"));
        rates.add(new Rate("LKR", "斯里兰卡卢比", "L"));
        rates.add(new Rate("LRD", "利比里亚元", "L"));
        rates.add(new Rate("LSL", "莱索托洛蒂", "L"));
        rates.add(new Rate("LTL", "立陶宛立特", "L"));
        rates.add(new Rate("LVL", "拉脱维亚拉特", "L"));
        rates.add(new Rate("LYD", "利比亚第纳尔", "L"));

        rates.add(new Rate("MAD", "摩洛哥迪拉姆", "M"));
        rates.add(new Rate("MDL", "摩尔多瓦列伊", "M"));
        rates.add(new Rate("MGA", "马达加斯加阿里亚里", "M"));
        rates.add(new Rate("MKD", "马其顿代纳尔", "M"));
        rates.add(new Rate("MMK", "缅元", "M", "缅甸"));
        rates.add(new Rate("MNT", "蒙古图拉格克", "M"));
        rates.add(new Rate("MOP", "澳门币", "M"));
        rates.add(new Rate("MRO", "毛里塔尼亚乌吉亚", "M"));
        rates.add(new Rate("MUR", "毛里求斯卢比", "M"));
        rates.add(new Rate("MVR", "马尔代夫拉菲亚", "M"));
        rates.add(new Rate("MWK", "马拉维克瓦查", "M"));
        rates.add(new Rate("MXN", "墨西哥比索", "M"));
        rates.add(new Rate("MYR", "马来西亚林吉特", "M"));
        rates.add(new Rate("MZN", "莫桑比克梅蒂卡尔", "M"));

        rates.add(new Rate("NAD", "纳米比亚元", "N"));
        rates.add(new Rate("NGN", "尼日利亚奈拉", "N"));
        rates.add(new Rate("NIO", "尼加拉瓜科多巴", "N"));
        rates.add(new Rate("NOK", "挪威克朗", "N"));
        rates.add(new Rate("NPR", "尼泊尔卢比", "N"));
        rates.add(new Rate("NZD", "新西兰元", "N"));

        rates.add(new Rate("OMR", "阿曼里亚尔", "O"));

        rates.add(new Rate("PAB", "巴拿马巴波亚", "P"));
        rates.add(new Rate("PEN", "秘鲁新索尔", "P"));
        rates.add(new Rate("PGK", "巴布亚新几内亚基那", "P"));
        rates.add(new Rate("PHP", "菲律宾比索", "P"));
        rates.add(new Rate("PKR", "巴基斯坦卢比", "P"));
        rates.add(new Rate("PLN", "波兰兹罗提", "P"));
        rates.add(new Rate("PYG", "巴拉圭瓜拉尼", "P"));

        rates.add(new Rate("QAR", "卡塔尔里亚尔", "Q"));

        rates.add(new Rate("RON", "罗马尼亚列伊", "R"));
        rates.add(new Rate("RSD", "塞尔维亚第纳尔", "R"));
        rates.add(new Rate("RUB", "俄罗斯卢布", "R"));
        rates.add(new Rate("RWF", "卢旺达法郎", "R"));

        rates.add(new Rate("SAR", "沙特阿拉伯里亚尔", "S"));
        rates.add(new Rate("SBD", "所罗门群岛元", "S"));
        rates.add(new Rate("SCR", "塞舌尔卢比", "S"));
        rates.add(new Rate("SDG", "苏丹镑", "S"));
        rates.add(new Rate("SEK", "瑞典克朗", "S"));
        rates.add(new Rate("SGD", "新加坡币", "S"));
        rates.add(new Rate("SHP", "圣赫勒拿镑", "S"));
        rates.add(new Rate("SLL", "塞拉利昂利昂", "S"));
        rates.add(new Rate("SOS", "索马里先令", "S"));
        rates.add(new Rate("SRD", "苏里南元", "S"));
        rates.add(new Rate("STD", "圣多美和普林西比多布拉", "S"));
        rates.add(new Rate("SVC", "萨尔瓦多克朗", "S"));
        rates.add(new Rate("SYP", "叙利亚镑", "S"));
        rates.add(new Rate("SZL", "斯威士马兰吉尼", "S"));

        rates.add(new Rate("THB", "泰铢", "T", "泰国"));
        rates.add(new Rate("TJS", "塔吉克斯坦索莫尼", "T"));
        rates.add(new Rate("TMT", "土库曼斯坦马纳特", "T"));
        rates.add(new Rate("TND", "突尼斯第纳尔", "T"));
        rates.add(new Rate("TOP", "汤加潘加", "T"));
        rates.add(new Rate("TRY", "土耳其里拉", "T"));
        rates.add(new Rate("TTD", "特立尼达和多巴哥元", "T"));
        rates.add(new Rate("TWD", "新台币", "T", "台湾"));
        rates.add(new Rate("TZS", "坦桑尼亚先令", "T"));

        rates.add(new Rate("UAH", "乌克兰格里夫纳", "U"));
        rates.add(new Rate("UGX", "乌干达先令", "U"));
        rates.add(new Rate("USD", "美元", "U", "美国"));
        rates.add(new Rate("UYU", "乌拉圭比索", "U"));
        rates.add(new Rate("UZS", "乌兹别卡斯坦索姆", "U"));

        rates.add(new Rate("VEF", "委内瑞拉玻利瓦尔", "V"));
        rates.add(new Rate("VND", "越南盾", "V"));
        rates.add(new Rate("VUV", "瓦努阿图瓦图", "V"));

        rates.add(new Rate("WST", "萨摩亚塔拉", "W"));

        rates.add(new Rate("XAF", "中非法郎", "X"));
        rates.add(new Rate("XCD", "东加勒比元", "X"));
        rates.add(new Rate("XOF", "西非法郎", "X"));
        rates.add(new Rate("XPF", "太平洋法郎", "X"));

        rates.add(new Rate("YER", "也门里亚尔", "Y"));

        rates.add(new Rate("ZAR", "南非兰特", "Z"));
        rates.add(new Rate("ZMW", "赞比亚克瓦查", "Z"));
        rates.add(new Rate("ZWL", "京巴布韦元", "Z"));

        // The "*" group is added after Z, so it is the last run in the list.
        rates.add(new Rate("XAU", "黄金", "*"));
        rates.add(new Rate("XAG", "白银", "*"));
        rates.add(new Rate("XCP", "铜", "*"));
        rates.add(new Rate("XPD", "钯", "*"));
        rates.add(new Rate("XPT", "铂", "*"));
        // Icons are looked up by code, so a shortcut entry and its lettered copy get the same
        // icon.
        for (Rate rate : rates) {
            rate.setDrawable(CurrencyIcons.icons.get(rate.getCode()));
        }
        return rates;
    }

    /**
     * Order matters here: allRates must exist before alphaPositions is built, and the repositories
     * and optionalRates must be set before any click can occur.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_rate);
        initToolbar();

        setTitle(R.string.change_currency);
        rateList = findViewById(R.id.rate_list);
        letterListView = findViewById(R.id.rateLetterListView);

        allRates = loadAllRates();
        // Sharing one object makes the reference test in the letter listener true until the user
        // types.
        filteredRates = allRates;

        // first list position of each index letter
        alphaPositions = new HashMap<>();
        for (int i = 0; i < allRates.size(); i++) {
            String currentAlpha = allRates.get(i).getAlpha();
            String previousAlpha = (i - 1) >= 0 ? allRates.get(i - 1).getAlpha() : " ";
            if (!previousAlpha.equals(currentAlpha)) {
                alphaPositions.put(currentAlpha, i);
            }
        }
        optionalRateDao = RepositoryProvider.getInstance().getOptionalRateRepository();
        currencyDao = RepositoryProvider.getInstance().getCurrencyRepository();
        // The rates saved before this screen opened; only their count is used below.
        optionalRates = optionalRateDao.loadAllOrdered();

        adapter = new RateAdapter(this, filteredRates);
        rateList.setAdapter(adapter);

        letterListView.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Letters with no entries in allRates have no stored position and are ignored.
                if (alphaPositions.get(s) != null) {
                    // The stored positions follow the order of allRates, so a filtered list is
                    // searched for its first entry of the letter instead.
                    int position = filteredRates == allRates ? alphaPositions.get(s) : -1;
                    // The loop runs only when the list is filtered, because position is already
                    // set otherwise. It stops at the first entry with the touched letter, and if
                    // none is found position stays -1 and the list does not move. For example,
                    // touching "B" while the list holds only EUR leaves the list where it is.
                    for (int i = 0; position < 0 && i < filteredRates.size(); i++) {
                        if (filteredRates.get(i).getAlpha().equals(s)) {
                            position = i;
                        }
                    }
                    if (position >= 0) {
                        rateList.setSelection(position);
                    }
                }
            }
        });
        rateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes filteredRates because the adapter was given that same list in
                // onCreate or in afterTextChanged.
                Rate selectedRate = filteredRates.get(position);
                OptionalRate optionalRate = new OptionalRate();
                optionalRate.setCode(selectedRate.getCode());
                optionalRate.setName(selectedRate.getName());
                // USD gets a starting price of "1" and every other currency "0".
                optionalRate.setPrice(selectedRate.getCode().equals("USD") ? "1" : "0");
                // A newly added currency is never marked as the reference.
                optionalRate.setIsReference(0);
                // Serial equals the number of rates loaded in onCreate, for example 3 when three
                // were already saved, which places the new entry after those.
                optionalRate.setSerial(optionalRates.size());
                // The row is written before the result is set, so the caller gets an entry that is
                // already stored, under the extra key "optionalRate".
                optionalRateDao.insert(optionalRate);
                Intent intent = new Intent();
                intent.putExtra("optionalRate", optionalRate);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Runs after onCreate, which is what lets setupSearchText rely on adapter and allRates being
     * set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_currency, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        setupSearchText();

        // Drawable.setTint exists only from API 21, so older devices keep the default icon tint
        // and the colours set in setupSearchText.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
                // Uses dark grey on the day theme and white on the night theme. These colours
                // override the ones set in setupSearchText.
                if ((Boolean) PreferenceUtils.get("key_is_night", false) == false) {
                    menu.getItem(0).getIcon().setTint(getResources().getColor(R.color.color333333));
                    closeButton.getDrawable().setTint(getResources().getColor(R.color.color333333));
                    searchText.setTextColor(Color.parseColor("#333333"));
                    searchText.setHintTextColor(Color.parseColor("#88333333"));
                } else {
                    menu.getItem(0).getIcon().setTint(getResources().getColor(R.color.white));
                    closeButton.getDrawable().setTint(getResources().getColor(R.color.white));
                    searchText.setTextColor(Color.parseColor("#ffffff"));
                    searchText.setHintTextColor(Color.parseColor("#88ffffff"));
                }
            } catch (Exception e) {
            }
        }
        // Returning true makes the inflated menu, and with it the search view, appear.
        return true;
    }
}

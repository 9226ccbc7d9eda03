/*
 * Builds unit pickers and conversion tables for seven converters from fixed string tables. Each
 * list getter passes one table to units, which makes a fresh Unit per row in table order. Each map
 * getter passes the same table and its base code to map, which turns every row into two
 * expressions in x keyed by (from, to) pairs. The map only holds pairs with the base code on one
 * side, so a pair of two non-base units, such as (km, ft), has no entry. The base code given to
 * map must match the code in the table's first row.
 */
package com.bridetra.calculator.common;

import android.support.v4.util.Pair;

import com.bridetra.calculator.model.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Unit lists and conversion maps of the unit converters. The first unit of each list is the base
 * unit (m, sq_m, cu_m, C, mps, s, kg), the second the default target.
 *
 * A row is {unitSimple, unitDesc, unitSuffix, size in base units} or, where the rule is not a
 * plain factor, {unitSimple, unitDesc, unitSuffix, rule to base, rule from base}. Rules are
 * expressions in x for ExpressionEvaluator, as UnitConvertAdapter uses them.
 */
public class UnitData {

    /**
     * Factor rows give the size in metres, so km with "1000" becomes "x*1000" into m and "x/1000"
     * back. chi carries its own rules, x/3 and x*3, instead of a decimal factor.
     */
    private static final String[][] LENGTH = {
            {"m", "米", "m", "1"},
            {"km", "千米", "km", "1000"},
            {"dm", "分米", "dm", "0.1"},
            {"cm", "厘米", "cm", "0.01"},
            {"mm", "毫米", "mm", "0.001"},
            {"mi", "英里", "mi", "1609.344"},
            {"nmi", "海里", "nmi", "1852"},
            {"yd", "码", "yd", "0.9144"},
            {"ft", "英尺", "ft", "0.3048"},
            {"in", "英寸", "in", "0.0254"},
            {"li", "市里", "里", "500"},
            {"chi", "市尺", "尺", "x/3", "x*3"},
    };

    /**
     * Sizes are in square metres. mu uses rules: 3 mu gives 3*2000/3 = 2000 sq_m, and 2000 sq_m
     * gives 2000*3/2000 = 3 mu.
     */
    private static final String[][] AREA = {
            {"sq_m", "平方米", "m²", "1"},
            {"sq_km", "平方千米", "km²", "1000000"},
            {"ha", "公顷", "ha", "10000"},
            {"sq_dm", "平方分米", "dm²", "0.01"},
            {"sq_cm", "平方厘米", "cm²", "0.0001"},
            {"sq_mm", "平方毫米", "mm²", "0.000001"},
            {"mu", "亩", "亩", "x*2000/3", "x*3/2000"},
            {"acre", "英亩", "ac", "4046.8564224"},
            {"sq_mi", "平方英里", "mi²", "2589988.110336"},
            {"sq_yd", "平方码", "yd²", "0.83612736"},
            {"sq_ft", "平方英尺", "ft²", "0.09290304"},
            {"sq_in", "平方英寸", "in²", "0.00064516"},
    };

    /**
     * gal_us and gal_uk share the suffix "gal", so only the first field, the code, tells them
     * apart.
     */
    private static final String[][] VOLUME = {
            {"cu_m", "立方米", "m³", "1"},
            {"L", "升", "L", "0.001"},
            {"mL", "毫升", "mL", "0.000001"},
            {"cu_dm", "立方分米", "dm³", "0.001"},
            {"cu_cm", "立方厘米", "cm³", "0.000001"},
            {"cu_yd", "立方码", "yd³", "0.764554857984"},
            {"cu_ft", "立方英尺", "ft³", "0.028316846592"},
            {"cu_in", "立方英寸", "in³", "0.000016387064"},
            {"gal_us", "美制加仑", "gal", "0.003785411784"},
            {"gal_uk", "英制加仑", "gal", "0.00454609"},
            {"floz_us", "美制液量盎司", "fl oz", "0.0000295735295625"},
    };

    /**
     * Every row carries two rules, because these scales differ by an offset and not only by a
     * factor. For example, 212 F gives (212-32)/1.8 = 100 C, and 100 C gives 100*1.8+32 = 212 F.
     * The C row is "x" in both directions.
     */
    private static final String[][] TEMPERATURE = {
            {"C", "摄氏度", "℃", "x", "x"},
            {"F", "华氏度", "℉", "(x-32)/1.8", "x*1.8+32"},
            {"K", "开尔文", "K", "x-273.15", "x+273.15"},
            {"R", "兰氏度", "°R", "x/1.8-273.15", "(x+273.15)*1.8"},
            {"Re", "列氏度", "°Re", "x*1.25", "x*0.8"},
    };

    /**
     * kmph and knot use rules, for example 36 km/h gives 36/3.6 = 10 m/s. The other rows are
     * factors in m/s.
     */
    private static final String[][] VELOCITY = {
            {"mps", "米/秒", "m/s", "1"},
            {"kmph", "千米/时", "km/h", "x/3.6", "x*3.6"},
            {"kmps", "千米/秒", "km/s", "1000"},
            {"mph", "英里/时", "mph", "0.44704"},
            {"knot", "节", "kn", "x*1852/3600", "x*3600/1852"},
            {"fps", "英尺/秒", "ft/s", "0.3048"},
            {"ips", "英寸/秒", "in/s", "0.0254"},
            {"c", "光速", "c", "299792458"},
    };

    // A year is 365 days.
    private static final String[][] TIME = {
            {"s", "秒", "s", "1"},
            {"min", "分钟", "min", "60"},
            {"h", "小时", "h", "3600"},
            {"day", "天", "d", "86400"},
            {"week", "周", "wk", "604800"},
            {"yr", "年", "yr", "31536000"},
            {"ms", "毫秒", "ms", "0.001"},
            {"us", "微秒", "μs", "1E-6"},
            {"ns", "纳秒", "ns", "1E-9"},
            {"ps", "皮秒", "ps", "1E-12"},
    };

    /**
     * Sizes are in kilograms, so jin "0.5" turns 4 jin into x*0.5 = 2 kg.
     */
    private static final String[][] WEIGHT = {
            {"kg", "千克", "kg", "1"},
            {"g", "克", "g", "0.001"},
            {"t", "吨", "t", "1000"},
            {"mg", "毫克", "mg", "0.000001"},
            {"ct", "克拉", "ct", "0.0002"},
            {"lb", "磅", "lb", "0.45359237"},
            {"oz", "盎司", "oz", "0.028349523125"},
            {"st", "英石", "st", "6.35029318"},
            {"jin", "市斤", "斤", "0.5"},
            {"liang", "市两", "两", "0.05"},
    };

    /**
     * Each list getter returns a new list in table order. Index 0 is the base unit and index 1 is
     * the default target.
     */
    public static List<Unit> getLengthUnits() {
        return units(LENGTH);
    }

    public static List<Unit> getAreaUnits() {
        return units(AREA);
    }

    public static List<Unit> getVolumeUnits() {
        return units(VOLUME);
    }

    public static List<Unit> getTemperatureUnits() {
        return units(TEMPERATURE);
    }

    public static List<Unit> getVelocityUnits() {
        return units(VELOCITY);
    }

    public static List<Unit> getTimeUnits() {
        return units(TIME);
    }

    public static List<Unit> getWeightUnits() {
        return units(WEIGHT);
    }

    /**
     * The base code passed here must equal LENGTH's first code. Otherwise the entries point at a
     * unit that no row defines.
     */
    public static HashMap<Pair<String, String>, String> getLengthMap() {
        return map("m", LENGTH);
    }

    public static HashMap<Pair<String, String>, String> getAreaMap() {
        return map("sq_m", AREA);
    }

    public static HashMap<Pair<String, String>, String> getVolumeMap() {
        return map("cu_m", VOLUME);
    }

    public static HashMap<Pair<String, String>, String> getTemperatureMap() {
        return map("C", TEMPERATURE);
    }

    public static HashMap<Pair<String, String>, String> getVelocityMap() {
        return map("mps", VELOCITY);
    }

    public static HashMap<Pair<String, String>, String> getTimeMap() {
        return map("s", TIME);
    }

    public static HashMap<Pair<String, String>, String> getWeightMap() {
        return map("kg", WEIGHT);
    }

    /**
     * A new list of new units on each call, since callers change the list they get.
     */
    private static List<Unit> units(String[][] rows) {
        // Callers change the list, so it is built fresh on each call.
        List<Unit> units = new ArrayList<>();
        for (String[] row : rows) {
            // Only the code, name and suffix reach Unit. The factor and rule fields are used only
            // by map.
            units.add(new Unit(row[0], row[1], row[2]));
        }
        return units;
    }

    /**
     * Pair(unit, base) converts a value in the unit into base, Pair(base, unit) converts back.
     */
    private static HashMap<Pair<String, String>, String> map(String base, String[][] rows) {
        // The base row writes the key (base, base) twice, and the second put wins. That leaves
        // "x/1" for factor tables and the row's fifth field for temperature.
        HashMap<Pair<String, String>, String> map = new HashMap<>();
        for (String[] row : rows) {
            // A four-field row is a plain factor, so ft "0.3048" gives "x*0.3048": 10 ft becomes
            // 3.048 m. A five-field row uses its own rule to base.
            map.put(Pair.create(row[0], base), row.length == 4 ? "x*" + row[3] : row[3]);
            // The reverse entry divides by the same factor, "x/0.3048", or uses the row's fifth
            // field as the rule from base.
            map.put(Pair.create(base, row[0]), row.length == 4 ? "x/" + row[3] : row[4]);
        }
        return map;
    }
}

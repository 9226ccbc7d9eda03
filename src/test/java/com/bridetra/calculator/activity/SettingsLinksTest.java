/*
 * Tests for the settings rows and the consent dialog's links. Documents open in UserAgreementUI or
 * PrivacyUI with bundled asset pages, the rating row and the delayed rating prompt open the market
 * page, feedback sends a mail intent, and the version row shows the version. assertDocument checks
 * each started document screen by building it from the captured intent. When no activity can
 * handle an intent, the rows show a toast instead.
 */
package com.bridetra.calculator.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.bridetra.calculator.BaseUI;
import com.bridetra.calculator.R;
import com.bridetra.calculator.common.DateUtil;
import com.bridetra.calculator.common.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Settings rows and consent links: documents, rating, feedback, version check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLinksTest {

    /**
     * Asset URLs that the document screens are expected to load into their WebView.
     */
    private static final String PRIVACY = "file:///android_asset/privacy.html";
    private static final String AGREEMENT = "file:///android_asset/user_agreement.html";

    private static MainUI settings() throws Exception {
        MainUI main = AppStartTest.startToMain();
        main.findViewById(R.id.rb_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the started document screen, checks its title and document, then closes it. */
    private static void assertDocument(Activity from, Class<? extends BaseUI> type, int title, String url) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the document screen, resumes it and then pauses it, then compares its toolbar
        // title and the URL its WebView last loaded.
        BaseUI doc = Robolectric.buildActivity(type, intent).setup().pause().get();
        assertEquals(doc.getString(title), doc.toolbar.getTitle().toString());
        assertEquals(url, shadowOf((android.webkit.WebView) doc.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void documentsOpenFromConsentLinksAndSettingsRows() throws Exception {
        Activity splash = AppStartTest.launch();
        // The consent text carries clickable spans: index 0 opens the agreement and index 1 the
        // privacy page, so the order of the links in the text matters.
        TextView desc = ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc1);
        Spanned text = (Spanned) desc.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(desc);
        assertDocument(splash, UserAgreementUI.class, R.string.user_agreement_title, AGREEMENT);
        links[1].onClick(desc);
        assertDocument(splash, PrivacyUI.class, R.string.privacy_title, PRIVACY);

        // settings() starts the app again through startToMain, which resets the repositories, and
        // then opens the settings tab.
        MainUI main = settings();
        main.findViewById(R.id.rl_privacy).performClick();
        assertDocument(main, PrivacyUI.class, R.string.privacy_title, PRIVACY);
        main.findViewById(R.id.rl_user_agreenment).performClick();
        assertDocument(main, UserAgreementUI.class, R.string.user_agreement_title, AGREEMENT);
    }

    @Test
    public void rateTheAppOpensTheMarketOrSaysThereIsNone() throws Exception {
        MainUI main = settings();
        // Advances the main looper by 300 ms, so messages posted with a delay during start have
        // run before the stored prompt date is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // first start: the prompt is only scheduled two days ahead
        assertEquals(DateUtil.getDateAfterDays(2), PreferenceUtils.get("sp_key_tip_date", ""));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The expected market URI is built from the package name; only data URIs are compared, not
        // actions.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + main.getPackageName()));

        main.findViewById(R.id.rl_comment).performClick();
        assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());

        // Storing today as the tip date makes the next MainUI show the rating prompt. Its positive
        // button opens the market and stores "true" under the shown-tips key.
        PreferenceUtils.put("sp_key_tip_date", DateUtil.getToday());
        MainUI again = Robolectric.buildActivity(MainUI.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(market.getData(), shadowOf(again).getNextStartedActivity().getData());
        assertEquals("true", PreferenceUtils.get("key_is_show_comment_tips", ""));

        // no app resolves the intent: startActivity throws and a toast says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Each toast is checked right after its click, because only the latest toast can be read.
        main.findViewById(R.id.rl_comment).performClick();
        assertEquals("手机尚未安装应用市场", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.rl_feedback).performClick();
        assertEquals("手机尚未安装邮件客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackMailsAndVersionCheckShowsTheVersion() throws Exception {
        MainUI main = settings();
        main.findViewById(R.id.rl_feedback).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        // Feedback uses ACTION_SENDTO with a mailto data URI.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@calculator.example", mail.getDataString());

        main.findViewById(R.id.rl_version_check).performClick();
        // Idling after the click lets the version text be set before it is read; the expected
        // value is fixed at 1.0.0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.0.0", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
    }
}

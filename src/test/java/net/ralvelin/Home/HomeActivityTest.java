/*
 * Drives HomeActivity under Robolectric against the local test server. It checks header text and
 * fonts, the tabs each user type gets, balance and notification loading, refresh on resume and on
 * the button, the logout dialog and keyboard hiding. Each test fills UserSession itself instead of
 * signing in. Replies are produced on a background thread and delivered through the main looper,
 * so checks on fetched values go through waitFor.
 */
package net.ralvelin.Home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.ralvelin.R;
import net.ralvelin.ServerTestCase;
import net.ralvelin.balanceTransfer.BalanceReverseActivity;
import net.ralvelin.fragments.*;
import net.ralvelin.userContent.Messages;
import net.ralvelin.userContent.UserSession;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ServerTestCase {

    /**
     * Main-looper time advanced after a refresh starts, so delayed main-thread work it posted runs
     * before the test waits for the reply.
     */
    private static final Duration TWO_SECONDS = Duration.ofSeconds(2);

    /** Opens the home screen as the sign-in does, for an account of stubs/data.tsv. */
    private static ActivityController<HomeActivity> open(String mobileNo, String userName, String userType) {
        // Set before buildActivity because setup() runs create, start and resume, which read the
        // session. The mobile number must match an account in the data file, or the balance call
        // gets an error reply.
        UserSession.mobileNo = mobileNo;
        UserSession.userName = userName;
        UserSession.userType = userType;
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Each tab's text, icon and font, and that selecting it shows its page. */
    private static void assertTabs(HomeActivity home, Object... textsAndPages) {
        TabLayout tabs = home.findViewById(R.id.tabs);
        ViewPager pager = home.findViewById(R.id.viewpager);
        Typeface font = ((TextView) home.findViewById(R.id.txtUserName)).getTypeface();
        // Arguments alternate tab text and page class, so eight of them mean four tabs.
        assertEquals(textsAndPages.length / 2, tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView tab = (TextView) tabs.getTabAt(i).getCustomView();
            assertEquals(textsAndPages[2 * i], tab.getText().toString());
            // Index 1 of the compound drawables is the top one, so each tab needs an icon above
            // its text.
            assertNotNull(tab.getCompoundDrawables()[1]);
            assertSame(font, tab.getTypeface());
            tabs.getTabAt(i).select();
            // Lets the page change and its fragment transaction run before the page is checked.
            shadowOf(getMainLooper()).idle();
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertSame(textsAndPages[2 * i + 1], page.getClass());
            // Holds only if getItem returns the fragment already attached; a freshly built one
            // would not be added.
            assertTrue(page.isAdded() && page.getUserVisibleHint());
        }
    }

    @Test
    public void retailerSeesHeaderTabsBalanceAndLastNotification() throws Exception {
        HomeActivity home = open("9000000001", "Asha Traders", "Retailer").get();
        assertNotNull(((Toolbar) home.findViewById(R.id.toolbar)).getLogo());
        TextView userName = home.findViewById(R.id.txtUserName);
        // The header shows the name followed by the type in brackets, both taken from the session
        // set in open.
        assertEquals("Asha Traders(Retailer)", userName.getText().toString());
        // A marquee scrolls only while the view is selected, so both the flag and the ellipsize
        // mode are checked.
        assertTrue(userName.isSelected());
        assertEquals(TextUtils.TruncateAt.MARQUEE, userName.getEllipsize());
        assertEquals("9000000001", text(home, R.id.txtMobileNo));
        assertEquals("(Retailer)", text(home, R.id.txtUserType));
        assertNotSame(Typeface.DEFAULT, userName.getTypeface());
        for (int id : new int[] {R.id.txtMobileNo, R.id.txtUserType}) {
            assertSame(userName.getTypeface(), ((TextView) home.findViewById(id)).getTypeface());
        }
        assertTabs(home, "Recharge", RechargeFragment.class, "More", MoreFragment.class,
                "Home", HomeFragment.class, "Utility", UtilityFragment.class);

        // Balance and notifications come from two separate calls, so the wait covers both before
        // anything is read; the balance text has a space after the rupee sign and the DMT text has
        // none.
        waitFor(() -> text(home, R.id.txtAccountBalance).equals("₹ 1250.0") && text(home, R.id.txtNotification).length() > 0);
        assertEquals("DMT ₹300.5", text(home, R.id.txtDMRBalance));
        // The activity also copies the parsed balances into UserSession.
        assertEquals(1250.0, UserSession.balance, 0);
        assertEquals(300.5, UserSession.dmrBalance, 0);
        assertEquals("DTH recharges earn extra commission this week.", text(home, R.id.txtNotification));
        assertTrue(((TextView) home.findViewById(R.id.txtNotification)).isSelected());
    }

    @Test
    public void tabsFollowTheUserType() {
        assertTabs(open("9000000002", "Ravi Kumar", "Admin").get(), "Home", HomeFragment.class,
                "Bal Tx", BalanceTxFragment.class, "Bal Rev", BalanceReverseActivity.class, "More", MoreMenuFragment.class);
        // A Distributor gets no Home tab, and its first tab reads "Bal Tx." with a dot, unlike the
        // Admin's.
        assertTabs(open("9000000004", "Kiran Stores", "Distributor").get(), "Bal Tx.", BalanceTxFragment.class,
                "Bal Rev", BalanceReverseActivity.class, "More", MoreMenuFragment.class);
    }

    @Test
    public void resumeAndRefreshButtonFetchTheBalanceAgain() throws Exception {
        ActivityController<HomeActivity> controller = open("9000000004", "Kiran Stores", "Distributor");
        HomeActivity home = controller.get();
        View refresh = home.findViewById(R.id.btnRefresh);
        // The first fetch comes from the resume inside setup.
        waitFor(() -> text(home, R.id.txtAccountBalance).equals("₹ 8000.0"));

        controller.pause().resume();
        // Resuming blanks both balances and starts the refresh animation before any reply arrives.
        assertEquals("", text(home, R.id.txtAccountBalance));
        assertEquals("", text(home, R.id.txtDMRBalance));
        assertNotNull(refresh.getAnimation());
        shadowOf(getMainLooper()).idleFor(TWO_SECONDS);
        waitFor(() -> text(home, R.id.txtDMRBalance).equals("DMT ₹150.25"));

        // Cleared so the next check proves the click itself set a new animation.
        refresh.clearAnimation();
        refresh.performClick();
        assertEquals("", text(home, R.id.txtAccountBalance));
        assertNotNull(refresh.getAnimation());
        shadowOf(getMainLooper()).idleFor(TWO_SECONDS);
        waitFor(() -> text(home, R.id.txtAccountBalance).equals("₹ 8000.0"));

        // With no active network NetworkChecker reports offline, so the resume ends in the
        // no-connection toast once the looper has run.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        controller.pause().resume();
        shadowOf(getMainLooper()).idleFor(TWO_SECONDS);
        assertEquals(Messages.noConnection, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeLoggingOut() {
        HomeActivity home = open("9000000001", "Asha Traders", "Retailer").get();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to logout ?", ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
        // Back on the dialog must not dismiss it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // No closes the dialog and keeps the activity running.
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        // Confirming goes to the launcher's home screen rather than back to sign-in, and finishes
        // the activity.
        dialog.findViewById(R.id.btn_dialog).performClick();
        Intent launcherHome = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launcherHome.getAction());
        assertTrue(launcherHome.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resumeAndRestartHideTheKeyboard() {
        ActivityController<HomeActivity> controller = open("9000000001", "Asha Traders", "Retailer");
        View focused = controller.get().findViewById(R.id.btnRefresh);
        // Gives the activity a focused view for the keyboard to be shown from and hidden against.
        shadowOf(controller.get()).setCurrentFocus(focused);
        InputMethodManager keyboard = controller.get().getSystemService(InputMethodManager.class);

        keyboard.showSoftInput(focused, 0);
        controller.pause().resume();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        keyboard.showSoftInput(focused, 0);
        // The stop and restart path must hide the keyboard, as a plain resume does.
        controller.pause().stop().restart();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}

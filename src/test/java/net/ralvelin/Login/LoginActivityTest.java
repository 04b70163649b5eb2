/*
 * Walks one sign-in screen through three clicks: offline, wrong password and right password. After
 * each it checks the toast, the session and the started screen.
 */
package net.ralvelin.Login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import net.ralvelin.Home.HomeActivity;
import net.ralvelin.R;
import net.ralvelin.ServerTestCase;
import net.ralvelin.userContent.Messages;
import net.ralvelin.userContent.UserSession;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTestCase {

    @Test
    public void signsInOnlyOnlineWithTheRightPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtMobileNo)).setText("9000000003");
        EditText password = login.findViewById(R.id.edtPassword);
        ConnectivityManager network = login.getSystemService(ConnectivityManager.class);
        // Kept so the test can go back online after the offline click.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        login.findViewById(R.id.btnLogin).performClick();
        // No wait is needed, because the offline check returns before any thread starts.
        assertEquals(Messages.noConnection, ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);

        password.setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // The server answers with status 400, and ServerApi reads that body from the error stream,
        // so its error text becomes the toast.
        waitFor(() -> "Wrong mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in starts nothing and leaves the screen open.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        password.setText("master@3");
        login.findViewById(R.id.btnLogin).performClick();
        // finish() runs after the session is filled and startActivity is called in the reply
        // callback, so once the activity is finishing both are done.
        waitFor(login::isFinishing);
        assertEquals("Meena Agencies", UserSession.userName);
        assertEquals("Master Distributor", UserSession.userType);
        // Comes from the reply's mobile field.
        assertEquals("9000000003", UserSession.mobileNo);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
    }
}

/*
 * Turns a click on the sign-in button into one login post, sending the mobile number and password
 * as typed at that moment. Connectivity is checked first, so an offline click costs no request.
 * The reply lands on the main thread. A null or error reply becomes a toast and leaves the screen
 * open, while a good reply fills the static session and hands over to the home screen.
 */
package net.ralvelin.Login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import net.ralvelin.NetworkChecker;
import net.ralvelin.R;
import net.ralvelin.ServerApi;
import net.ralvelin.Home.HomeActivity;
import net.ralvelin.userContent.Messages;
import net.ralvelin.userContent.UserSession;

/** The app's start: signs in against the server, fills UserSession and opens HomeActivity. */
public class LoginActivity extends AppCompatActivity {

    NetworkChecker networkChecker = new NetworkChecker();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText mobileNo = findViewById(R.id.edtMobileNo);
        final EditText password = findViewById(R.id.edtPassword);
        findViewById(R.id.btnLogin).setOnClickListener(v -> {
            // Returns before posting, so no thread starts and the toast shows at once.
            if (!networkChecker.isConnected(this)) {
                Toast.makeText(this, Messages.noConnection, Toast.LENGTH_SHORT).show();
                return;
            }
            ServerApi.post("login", reply -> {
                if (reply == null || reply.has("error")) {
                    Toast.makeText(this, reply == null ? Messages.noConnection : reply.optString("error"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Filled before HomeActivity starts, since the tests show its header built from
                // these fields; mobileNo comes from the reply, not from the typed field.
                UserSession.userName = reply.optString("name");
                UserSession.userType = reply.optString("type");
                UserSession.mobileNo = reply.optString("mobile");
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }, "mobile", mobileNo.getText().toString(), "password", password.getText().toString());
        });
    }
}

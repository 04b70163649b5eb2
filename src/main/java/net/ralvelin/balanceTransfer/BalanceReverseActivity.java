/*
 * A Fragment with no members of its own; the tests expect it as the "Bal Rev" tab page.
 */
package net.ralvelin.balanceTransfer;

import android.support.v4.app.Fragment;

public class BalanceReverseActivity extends Fragment {
}

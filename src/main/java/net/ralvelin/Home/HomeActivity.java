/*
 * Builds the main tabbed screen shown after login and fills in the user's name, mobile number,
 * balances and a notification line. onCreate chooses the tab pages and tab icons from
 * UserSession.userType, then creates the balance and notification presenters with this activity as
 * their view and starts both loads. onBalanceLoaded and onNotificationsLoaded write their results
 * into TextViews that onCreate looks up. The pager must get its adapter before
 * tabLayout.setupWithViewPager, and setupTabs must run after that call, because it replaces views
 * on tabs that exist only once the pager is attached. The balance is reloaded after a 2-second
 * delay from the refresh button and on every onPostResume, and back press asks for confirmation
 * before sending the user to the launcher.
 */
package net.ralvelin.Home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.ralvelin.NetworkChecker;
import net.ralvelin.R;
import net.ralvelin.balance.BalancePresenter;
import net.ralvelin.balance.BalancePresenterImpl;
import net.ralvelin.balance.BalanceView;
import net.ralvelin.balanceTransfer.BalanceReverseActivity;
import net.ralvelin.fragments.HomeFragment;
import net.ralvelin.fragments.MoreFragment;
import net.ralvelin.fragments.MoreMenuFragment;
import net.ralvelin.fragments.RechargeFragment;
import net.ralvelin.fragments.UtilityFragment;
import net.ralvelin.fragments.BalanceTxFragment;
import net.ralvelin.model.BalanceItem;
import net.ralvelin.model.NotificationItem;
import net.ralvelin.notification.NotificationPresenter;
import net.ralvelin.notification.NotificationPresenterImpl;
import net.ralvelin.notification.NotificationView;
import net.ralvelin.userContent.UserSession;
import net.ralvelin.userContent.UserType;
import net.ralvelin.userContent.Messages;

public class HomeActivity extends AppCompatActivity implements BalanceView, NotificationView {

    /**
     * Looked up by id in onCreate and written by the presenter callbacks and the refresh handlers.
     */
    TextView userName, mobileNo, userType, accountBalance, notificationText, dmrBalance;
    BalancePresenter balancePresenter;
    Typeface typeface;
    Double balance, dmrBalanceValue;
    Animation rotateAnimation;
    ImageView refreshButton;
    NotificationPresenter notificationPresenter;

    /**
     * Kept as a field so the delayed Runnable in refreshBalance can pass the activity, since
     * `this` inside that Runnable is the Runnable itself.
     */
    Context context = this;
    NetworkChecker networkChecker = new NetworkChecker();

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Pages are added in tab order, and setupTabs depends on that order. Retailers get Recharge at
     * 0, More at 1, Home at 2 and Utility at 3. Admins and master distributors get four pages, and
     * distributors get three. A userType matching no branch leaves the adapter empty, so no tabs
     * appear. userType is the receiver of equalsIgnoreCase, so a null userType throws a
     * NullPointerException here.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        if (UserSession.userType.equalsIgnoreCase(UserType.RETAILER)) {
            adapter.addFragment(new RechargeFragment(), "Recharge");
            adapter.addFragment(new MoreFragment(), "More");
            adapter.addFragment(new HomeFragment(), "Home");
            adapter.addFragment(new UtilityFragment(), "Utility");
        } else if (UserSession.userType.equalsIgnoreCase(UserType.ADMIN) || UserSession.userType.equalsIgnoreCase(UserType.MASTER_DISTRIBUTOR)) {
            adapter.addFragment(new HomeFragment(), "Home");
            adapter.addFragment(new BalanceTxFragment(), "Bal Tx.");
            adapter.addFragment(new BalanceReverseActivity(), "Bal Rev.");
            adapter.addFragment(new MoreMenuFragment(), "More");
        } else if (UserSession.userType.equalsIgnoreCase(UserType.DISTRIBUTOR)){
            adapter.addFragment(new BalanceTxFragment(), "Balance Tx.");
            adapter.addFragment(new BalanceReverseActivity(), "Bal Rev.");
            adapter.addFragment(new MoreMenuFragment(), "More");

        }
        // Keeps the pager out of the parent's saved-state dispatch, so after recreation it is not
        // restored from old state but starts from the adapter set on the next line.
        viewPager.setSaveFromParentEnabled(false);
        // All pages are added before the adapter is attached, so the pager reads the final count
        // without needing notifyDataSetChanged.
        viewPager.setAdapter(adapter);
    }

    /**
     * Each branch must use only tab indices that exist for the same user type in setupViewPager,
     * because getTabAt returns null past the tab count. The custom views replace the adapter's
     * page titles, so the labels shown are these strings, for example "Bal Tx" rather than "Bal
     * Tx.".
     */
    private void setupTabs() {
        if (UserSession.userType.equalsIgnoreCase(UserType.RETAILER)) {
            TextView rtab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            rtab.setText("Recharge");
            rtab.setTypeface(typeface);
            rtab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_mobile, 0, 0);
            tabLayout.getTabAt(0).setCustomView(rtab);

            TextView htab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            htab.setText("Home");
            htab.setTypeface(typeface);
            htab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_home, 0, 0);
            tabLayout.getTabAt(2).setCustomView(htab);

            TextView u_tab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            u_tab.setText("Utility");
            u_tab.setTypeface(typeface);
            u_tab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_electricity, 0, 0);
            tabLayout.getTabAt(3).setCustomView(u_tab);

            TextView mtab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            mtab.setText("More");
            mtab.setTypeface(typeface);
            mtab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_more, 0, 0);
            // Index 1, not 3, because More was the second page added for retailers.
            tabLayout.getTabAt(1).setCustomView(mtab);
        } else if (UserSession.userType.equalsIgnoreCase(UserType.ADMIN) || UserSession.userType.equalsIgnoreCase(UserType.MASTER_DISTRIBUTOR)) {
            TextView htab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            htab.setText("Home");
            htab.setTypeface(typeface);
            htab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_home, 0, 0);
            tabLayout.getTabAt(0).setCustomView(htab);

            TextView utab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            utab.setText("Bal Tx");
            utab.setTypeface(typeface);
            utab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_baltx, 0, 0);
            tabLayout.getTabAt(1).setCustomView(utab);

            TextView btab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            btab.setText("Bal Rev");
            btab.setTypeface(typeface);
            btab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_balance_reverse, 0, 0);
            tabLayout.getTabAt(2).setCustomView(btab);

            TextView mtab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            mtab.setText("More");
            mtab.setTypeface(typeface);
            mtab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_more, 0, 0);
            tabLayout.getTabAt(3).setCustomView(mtab);

        } else if (UserSession.userType.equalsIgnoreCase(UserType.DISTRIBUTOR)) {
            // Distributors have only three pages, so the indices in this branch stop at 2.
            TextView utab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            utab.setText("Bal Tx.");
            utab.setTypeface(typeface);
            utab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_baltx, 0, 0);
            tabLayout.getTabAt(0).setCustomView(utab);

            TextView btab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            btab.setText("Bal Rev");
            btab.setTypeface(typeface);
            btab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_balance_reverse, 0, 0);
            tabLayout.getTabAt(1).setCustomView(btab);

            TextView mtab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            mtab.setText("More");
            mtab.setTypeface(typeface);
            mtab.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_more, 0, 0);
            tabLayout.getTabAt(2).setCustomView(mtab);

        }
    }

    @Override
    public void onBalanceLoaded(ArrayList<BalanceItem> items) {
        // Each item overwrites the previous one, so only the last item's values stay on screen and
        // in UserSession. An empty list leaves everything unchanged. An exception for one item
        // is logged; what was already assigned stays, and the next item follows.
        for (BalanceItem balanceItem : items) {
            try {
                this.balance = balanceItem.getBalance();
                this.dmrBalanceValue = balanceItem.getDmrBalance();
                // UserSession fields are accessed through the class, so these values live beyond
                // this activity's views.
                UserSession.dmrBalance = balanceItem.getDmrBalance();
                UserSession.balance= balanceItem.getBalance();

                Log.i("DMRBalance : ", String.valueOf(UserSession.dmrBalance));
                Log.i("DMRBalance From web : ", String.valueOf(balanceItem.getDmrBalance()));

                // Concatenation uses the number's string form, so a balance of 100.0 shows as "₹
                // 100.0" and 250.5 as "₹ 250.5".
                this.accountBalance.setText("₹ " + balanceItem.getBalance());
                this.dmrBalance.setText("DMT ₹" + balanceItem.getDmrBalance());
            } catch (Exception e) {
                Log.e("HomeActivity", "balance", e);
            }
        }
    }

    @Override
    public void onNotificationsLoaded(ArrayList<NotificationItem> items) {
        // Same overwrite pattern as the balance loop: only the last notification's text remains
        // visible, and an empty list leaves the previous text in place.
        for (NotificationItem notificationItem : items) {
            try {
                this.notificationText.setText(String.valueOf(notificationItem.getText()));
            } catch (Exception e) {
                Log.e("HomeActivity", "notification", e);
            }
        }
    }



    /**
     * Two parallel lists that addFragment always grows together, so index i in both refers to the
     * same page. getCount reports the fragment list size.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Page item at the given position
        @Override
        public Fragment getItem(int position) {
            // Throws IndexOutOfBoundsException past the list size; the pager asks only for
            // positions below getCount.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        // Page count
        @Override
        public int getCount() {
            return fragments.size();
        }

        // Page title at the given position
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /* Hide Keyboard */
    public void hideKeyboard(){
        // With nothing focused there is no window token to pass, so the method does nothing.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

    /**
     * Clears both balance fields and spins the refresh icon, then loads after 2000 ms. If the
     * network check fails, only a toast appears, and both fields stay blank until a later
     * successful load.
     */
    public void refreshBalance() {

        accountBalance.setText("");
        dmrBalance.setText("");
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        refreshButton.startAnimation(rotateAnimation);
        // A Handler built without a Looper binds to the calling thread. These lifecycle and click
        // paths run on the main thread, so the delayed Runnable can touch views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(networkChecker.isConnected(context)) {
                    balancePresenter.loadBalance();
                } else {
                    Toast.makeText(context, Messages.noConnection, Toast.LENGTH_SHORT).show();
                }

            }
        }, 2000);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so the activity never closes on back unless the
        // user confirms.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back or an outside tap cannot dismiss the dialog; one of its two
        // buttons must be pressed.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.warning_dialog);

        TextView text = dialog.findViewById(R.id.text_dialog);
        text.setText(String.format("Do you want to logout ?"));
        Button btn_dialog = dialog.findViewById(R.id.btn_dialog);
        Button btnNo = dialog.findViewById(R.id.btnNo);
        btn_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Yes launches the launcher's home screen as a new task and finishes this
                // activity. No only closes the dialog.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();

                dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        viewPager = findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager below, which creates one tab per
        // adapter page.
        setupViewPager(viewPager);
        this.balancePresenter = new BalancePresenterImpl(this);
        this.notificationPresenter = new NotificationPresenterImpl(this);
        // Both presenters get this activity as their view. The loads start here, before the
        // TextViews their callbacks write to are looked up further down.
        this.notificationPresenter.loadNotifications();
        this.balancePresenter.loadBalance();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setLogo(R.mipmap.ic_launcher);
        // setupTabs reads this field, so the font must be loaded before setupTabs runs at the end
        // of onCreate.
        this.typeface = Typeface.createFromAsset(getAssets(), "font/Muli.ttf");

        this.userName = findViewById(R.id.txtUserName);
        this.mobileNo = findViewById(R.id.txtMobileNo);
        this.accountBalance = findViewById(R.id.txtAccountBalance);
        this.dmrBalance = findViewById(R.id.txtDMRBalance);
        this.userType = findViewById(R.id.txtUserType);
        this.refreshButton = findViewById(R.id.btnRefresh);

        // Name and type are joined without a space; for example, userName "abc" with userType
        // "retailer" shows "abc(retailer)".
        this.userName.setText(UserSession.userName+"("+UserSession.userType+")");
        // A marquee scrolls only when the TextView is selected and single-line, so these three
        // calls work together; the notification text below uses the same setup.
        this.userName.setSelected(true);
        this.userName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.userName.setSingleLine(true);

        this.notificationText = findViewById(R.id.txtNotification);
        this.notificationText.setSelected(true);
        this.notificationText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.notificationText.setSingleLine(true);

        this.mobileNo.setText(UserSession.mobileNo);
        this.userType.setText("("+UserSession.userType+")");

        this.userName.setTypeface(this.typeface);
        this.userType.setTypeface(this.typeface);
        this.mobileNo.setTypeface(this.typeface);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike refreshBalance, this handler clears only the account balance, leaving the
                // DMT text as it was, and loads without a network check.
                accountBalance.setText("");

                rotateAnimation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.rotate);
                refreshButton.startAnimation(rotateAnimation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        balancePresenter.loadBalance();
                    }
                }, 2000);
            }
        });

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Must follow setupWithViewPager, because the tabs this method customises exist only after
        // that call.
        setupTabs();
    }


    /**
     * Runs after every resume, including the first. On launch the balance is therefore requested
     * once in onCreate and again 2 seconds after resume.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        refreshBalance();
    }
    /**
     * Returning from a stopped state calls both onRestart and onResume, so hideKeyboard runs twice
     * on that path; the second call does nothing if focus is already gone.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        hideKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideKeyboard();
    }
}

/*
 * Hosts a single fragment that is passed in the launching intent, inside a layout with a toolbar
 * whose home button closes the screen. onCreate reads the fragment and its arguments from the
 * intent extras, then posts a delayed replace into R.id.container on a shared Handler. onDestroy
 * clears that Handler's pending work and unregisters a receiver that finishes the activity when a
 * matching kill broadcast arrives.
 */
package com.ixvoza.vis.meincallya.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.constant.ActivityConstants;
import com.ixvoza.vis.meincallya.view.core.CallYaActivity;

public class PhoneBaseActivity extends CallYaActivity {

    private KillReceiver mKillReceiver;

    private final Handler mHandler = new Handler();


    /**
     * Toolbar
     */
    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        mKillReceiver = new KillReceiver();
        // Only broadcasts that carry both this action and this MIME type match the filter and
        // trigger KillReceiver.
        registerReceiver(mKillReceiver, IntentFilter.create(ActivityConstants.ACTION_KILL_INTENT, ActivityConstants.ACTION_KILL_MIME_TYPE));

        // This must follow setContentView, since the toolbar is looked up in that layout; it also
        // has to come before setSupportActionBar, so the up arrow is shown on the bound toolbar.
        ButterKnife.inject(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent i = getIntent();
        Fragment mFragment = (Fragment) i.getSerializableExtra("fragment");
        boolean addToBackStack = i.getBooleanExtra("addToBackStack", false);

        // The two control extras are removed so that whatever extras remain become the fragment's
        // arguments.
        if (i.getExtras() != null) {
            i.removeExtra("fragment");
            i.removeExtra("addToBackStack");
            mFragment.setArguments(i.getExtras());
        }
        addFragment(mFragment, addToBackStack);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a fragment transaction that is still pending, so it cannot run against a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mKillReceiver);
    }

    private void addFragment(Fragment fragment) {
        addFragment(fragment, true);
    }


    private void addFragment(final Fragment fragment, boolean addToBackStack) {
        Runnable trans = new Runnable() {
            @Override
            public void run() {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.container, fragment);
                // State loss is allowed because the 200 ms delay can place the commit after the
                // activity has saved its state.
                ft.commitAllowingStateLoss();
            }
        };
        mHandler.postDelayed(trans, 200);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private final class KillReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            finish();
        }
    }
}

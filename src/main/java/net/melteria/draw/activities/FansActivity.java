/*
 * Shows either the followed list or the fan list for the user id passed in the intent, hosted in a
 * FansFragment with a matching title. The top bar's right icon overlays a MemberSearchFragment set
 * up for the same list. The search is put on the back stack, so back closes the search before it
 * closes the activity.
 */
package net.melteria.draw.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import net.melteria.draw.R;
import net.melteria.draw.fragments.FansFragment;
import net.melteria.draw.fragments.MemberSearchFragment;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;
import app.state.AppState;

public class FansActivity extends BaseActivity {

    private TopBar topBar;

    /**
     * Decoded from an ordinal extra in initData and reused when the search icon is tapped.
     */
    FansFragment.SHOWING_TYPE showingType;
    private int userId;

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_fans);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        Intent intent = getIntent();
        // Falls back to -1 when the caller supplies no user id.
        userId = intent.getIntExtra(StringCipher.decrypt("OyQ3OzQjJDsxPSU="), -1);
        // The extra is an ordinal index into values(): a missing extra picks the first constant,
        // and an index outside the enum throws ArrayIndexOutOfBoundsException.
        showingType = FansFragment.SHOWING_TYPE.values()[intent.getIntExtra(StringCipher.decrypt("OyQ3OzI4Lj4xMiA+Iy81NzQk"), 0)];
        // Uses topBar assigned in initView. Any type other than FOLLOW or FANS leaves the layout's
        // title.
        if (showingType == FansFragment.SHOWING_TYPE.FOLLOW) {
            topBar.setTitle(getString(R.string.my_follow));
        } else if (showingType == FansFragment.SHOWING_TYPE.FANS) {
            topBar.setTitle(StringCipher.decrypt("l9PngNnt"));
        }

        topBar.showRightIcon();
        FansFragment fans = FansFragment.newInstance(userId, showingType, 0);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentRoot, fans, StringCipher.decrypt("FgAAFycCAA4DEQ8E")).commit();
    }

    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.rl_top_content);
    }

    @Override
    protected void bindListener() {
        topBar.setNavigationClickListener(null);

        topBar.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                MemberSearchFragment search = new MemberSearchFragment();
                // The search mode mirrors the list being shown. For any other type, setup is never
                // called on the fragment.
                if (showingType == FansFragment.SHOWING_TYPE.FANS) {
                    search.setup(FansActivity.this, MemberSearchFragment.SEARCH_TYPE.FANS.ordinal(), AppState.currentUser.getId(), userId, null, 0);
                } else if (showingType == FansFragment.SHOWING_TYPE.FOLLOW) {
                    search.setup(FansActivity.this, MemberSearchFragment.SEARCH_TYPE.FOLLOW.ordinal(), AppState.currentUser.getId(), userId, null, 0);
                }
                // Added into rl_root above the list and recorded on the back stack, so
                // onBackPressed can pop it.
                trans.add(R.id.rl_root, search);
                trans.addToBackStack(StringCipher.decrypt("AwQPFgIYPg8cFQYdFR4V"));
                trans.commit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Pops the search overlay first and hides the keyboard it may have opened. Only with an
        // empty stack does back leave the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            hideSoftInput();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

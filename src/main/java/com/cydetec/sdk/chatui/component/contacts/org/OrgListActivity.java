/*
 * Hosts an organisation list screen: the start intent carries an org name for the title and a
 * required org code. onCreate shows the layout, then, if the login check passes, puts an
 * OrgListFragment for that code into the container. The back button in the title bar finishes the
 * activity.
 */
package com.cydetec.sdk.chatui.component.contacts.org;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

public class OrgListActivity extends ChatUiBaseActivity implements View.OnClickListener {
    private static final String EXTRA_ORG_NAME =
            "com.cydetec.sdk.chatui.component.contacts.org.orgname";
    private static final String EXTRA_ORG_CODE =
            "com.cydetec.sdk.chatui.component.contacts.org.orgcode";

    /**
     * The org code is required. This activity closes itself when the code is blank.
     */
    public static Intent getStartIntent(Context context, String orgName, String orgCode) {
        Intent intent = new Intent(context, OrgListActivity.class);
        intent.putExtra(EXTRA_ORG_NAME, orgName);
        intent.putExtra(EXTRA_ORG_CODE, orgCode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_org_list);
        // When the check fails, init is skipped, so the title and fragment are never set up; the
        // activity is not finished here.
        if (!ChatUiSdk.checkIsLoginWithToast(this)) {
            return;
        }
        init();
    }

    private void init() {
        Intent intent = getIntent();

        String orgName = intent.getStringExtra(EXTRA_ORG_NAME);
        String orgCode = intent.getStringExtra(EXTRA_ORG_CODE);
        // Checked before touching any view, so a bad intent closes the screen without building the
        // fragment.
        if (StringUtil.isBlanks(orgCode)) {
            finish();
            return;
        }

        TextView tvCenterTitle = findView(R.id.base_title_center_title);
        tvCenterTitle.setText(StringUtil.trim(orgName));
        findView(R.id.base_title_action_back).setOnClickListener(this);

        OrgListFragment fragment = OrgListFragment.newInstance(orgCode);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.org_list_fragment_container, fragment);
        // Allows the commit even after state was saved, at the cost that the transaction can be
        // lost on restore; replace also drops any fragment already in the container, as after
        // recreation.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.base_title_action_back) {
            finish();
        }
    }
}

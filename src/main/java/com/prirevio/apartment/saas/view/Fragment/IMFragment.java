/*
 * Shows a conversation list fragment from the chat library inside this fragment's own layout, and
 * clears the shared current-conversation id when the fragment is hidden. onCreateView inflates the
 * container layout, sizes and pads the tvImList view by the status bar height, then puts a new
 * list fragment into the child container. onHiddenChanged writes 0 to the static
 * ChatStatics.sConvId whenever the fragment becomes hidden.
 */
package com.prirevio.apartment.saas.view.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prirevio.apartment.saas.R;
import com.prirevio.apartment.saas.im.ChatStatics;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.sdk.chatui.conv.convlist.CategoricalConversationListFragment;

public class IMFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_container_layout, container, false);
        View tvImList = view.findViewById(R.id.tvImList);
        // The height is the status bar height plus 0 dp converted to pixels, so with a 24px status
        // bar the view is 24px tall. The equal top padding on the next line pushes any content
        // below that strip.
        tvImList.getLayoutParams().height = DeviceUtil.getStatusBarHeight(getContext()) + DensityUtil.dip2px(getContext(), 0);
        tvImList.setPadding(0, DeviceUtil.getStatusBarHeight(getContext()), 0, 0);
        FragmentManager fm = getChildFragmentManager();
        @SuppressLint("CommitTransaction")
        FragmentTransaction ft = fm.beginTransaction();
        // replace clears the simple_fragment container first, so each new view holds one list
        // fragment. commitAllowingStateLoss still commits if state was already saved.
        ft.replace(R.id.simple_fragment, new CategoricalConversationListFragment());
        ft.commitAllowingStateLoss();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            // The id is reset only on hide, and showing the fragment again leaves it unchanged.
            ChatStatics.sConvId = 0L;
        }
    }

}

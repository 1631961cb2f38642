/*
 * Shows one guide image in a pager page and, when tapped, opens WhiteConfigImageActivity to browse
 * that step's image list. newInstance stores the image URL and list in the fragment arguments, and
 * onViewCreated reads them back to load the image and wire the tap.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.UiConstant;

import java.util.ArrayList;

public class WhiteInfoFragment extends ChatUiBaseFragment {
    /**
     * Argument key for the single image URL; the image list is stored under the separate key
     * "data".
     */
    private static final String EXTRA_WHITE_LIST_INFO = "extra_white_list_info";

    /**
     * imgsList may be null or empty, in which case the image still shows but tapping it does
     * nothing.
     */
    public static WhiteInfoFragment newInstance(String img, ArrayList<String> imgsList) {
        WhiteInfoFragment fragment = new WhiteInfoFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_WHITE_LIST_INFO, img);
        args.putStringArrayList("data", imgsList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_white_info, container, false);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        // The values come from the arguments built in newInstance, also after a recreation.
        Bundle arguments = getArguments();
        String url = arguments.getString(EXTRA_WHITE_LIST_INFO);
        final ArrayList<String> imgList = arguments.getStringArrayList("data");
        // 显示大图
        ImageView ivImg = (ImageView) contentView.findViewById(R.id.iv_img);
        // The same placeholder is passed for both the loading and the error image.
        CydetecImageLoader.loadOriginalImage(getActivity(), url, UiConstant.getImageLoadingPlaceholder(),
                UiConstant.getImageLoadingPlaceholder(), ivImg);

        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs on every tap, so an empty list leaves the image inert rather than
                // opening an empty viewer.
                if (imgList != null && imgList.size() > 0) {
                    Bundle bundle = WhiteConfigImageActivity.buildIntentExtras(null, imgList);
                    Intent intent = new Intent(getActivity(), WhiteConfigImageActivity.class);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            }
        });
    }
}

/*
 * Serves the two picker calls. Each asks PermissionHelper for camera and storage-read permission,
 * and answers the result with an empty list if that is denied. On grant it reads the optional
 * arguments currentCount, sortPageTitle and noSortPage, then builds a PhotoMainActivity intent for
 * the camera or album page and starts it from the held context. The activity's OnDataBack callback
 * turns the returned entities into path strings and completes the result.
 */
package com.ke.flutter.photo_picker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ke.flutter.photo_picker.permission.PermissionHelper;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.imageloader2.config.GlobalConfig;
import com.cydetec.imageloader2.loader.LJImageLoader;
import com.cydetec.photocollection.PageName;
import com.cydetec.photocollection.PhotoMainActivity;
import com.cydetec.photocollection.PictureEntity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public class PhotoMethod {
    /**
     * This must be an Activity, because onGranted casts it to Activity when building the intent.
     */
    private Context mContext;

    public PhotoMethod(Context context) {
        this.mContext = context;
        // The init call runs only while GlobalConfig.context is null and is skipped once that
        // context is set.
        if (GlobalConfig.context == null) {
            LJImageLoader.init(context);
        }
    }

    /**
     * Completes the result asynchronously through the permission listener, not before this method
     * returns.
     */
    public void pickPhotoFromCamera(MethodCall call, MethodChannel.Result result) {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

        // This tip text goes to PermissionHelper unchanged and, unlike the album tip, has no %s
        // placeholder.
        String permissionsTips = "为保证您的拍照应用能正常使用，请前往设置-应用-权限管理中开启拍照权限。";
        PermissionHelper.requestPermission(mContext, permissions, permissionsTips, false, new PermissionHelper.OnRequestResultListener2() {
            // A denial still completes the call, with an empty list, so the Dart caller receives a
            // reply rather than none.
            @Override
            public void onDenied() {
                // Nothing picked.
                result.success(new ArrayList<String>());
            }

            @Override
            public void onGranted() {
                // The default limit is 10. An Integer argument is used as is and a String one is
                // parsed, so "5" gives 5. A non-numeric string makes parseInt throw
                // NumberFormatException here, and any other type keeps 10.
                Integer currentCount = 10;
                if (call.hasArgument("currentCount")) {
                    Object currentCountObj = call.argument("currentCount");
                    if (currentCountObj instanceof Integer) {
                        currentCount = (Integer) currentCountObj;
                    } else if (currentCountObj instanceof String) {
                        currentCount = Integer.parseInt((String) currentCountObj);
                    }
                }

                String titlePreString = "证件照片";
                if (call.hasArgument("sortPageTitle")) {
                    // The value is read with an unchecked generic cast, so a non-String argument
                    // fails at this assignment, and an explicit null replaces the default title.
                    titlePreString = call.argument("sortPageTitle");
                }

                // This flag takes the noSortPage argument's value: Boolean true, or a string equal
                // to "true" ignoring case, gives true; anything else leaves false. It is passed as
                // the last intent parameter.
                boolean sortPage = false;
                if (call.hasArgument("noSortPage")) {
                    Object sortPageObj = call.argument("noSortPage");
                    if (sortPageObj instanceof Boolean) {
                        sortPage = (boolean) sortPageObj;
                    } else if (sortPageObj instanceof String) {
                        sortPage = Boolean.parseBoolean((String) sortPageObj);
                    }
                }

                // The intent starts with an empty selection list on the camera page. The
                // (Activity) cast throws ClassCastException if the constructor was given a
                // non-Activity context.
                Intent intent = PhotoMainActivity.getStartActivityIntent(new ArrayList<>(), PageName.CameraPage, currentCount, 0, (Activity) mContext, true,
                        new PhotoMainActivity.OnDataBack() {
                            @Override
                            public void onDataBack(List<PictureEntity> listData) {
                                // Each returned PictureEntity becomes its path, in order; two
                                // entities give two paths. A list that CollectionUtil does not
                                // count as non-empty gives an empty list.
                                List<String> backStringData = new ArrayList<>();
                                if (CollectionUtil.isNotEmpty(listData)) {
                                    int listDateLength = listData.size();
                                    for (int i = 0; i < listDateLength; i++) {
                                        backStringData.add(listData.get(i).getPath());
                                    }
                                }

                                result.success(backStringData);

                            }
                        }, titlePreString, sortPage);
                // The picker is launched only after permission is granted, and the result stays
                // open until onDataBack fires.
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Runs the same flow as pickPhotoFromCamera, requesting the same two permissions. It differs
     * only in its tip text and in opening PageName.AlbumPage.
     */
    public void pickPhotoFromAlbum(MethodCall call, MethodChannel.Result result) {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

        // This tip has a %s placeholder and is passed to PermissionHelper as it stands.
        String permissionsTips = "为保证您的应用能正常使用，请前往设置-应用-权限管理中开启%s权限。";

        PermissionHelper.requestPermission(mContext, permissions, permissionsTips, false, new PermissionHelper.OnRequestResultListener2() {
            @Override
            public void onDenied() {
                // Nothing picked.
                result.success(new ArrayList<String>());
            }

            @Override
            public void onGranted() {
                // Parsed the same way as in the camera path: defaults to 10, takes an Integer or a
                // numeric String.
                Integer currentCount = 10;
                if (call.hasArgument("currentCount")) {
                    Object currentCountObj = call.argument("currentCount");
                    if (currentCountObj instanceof Integer) {
                        currentCount = (Integer) currentCountObj;
                    } else if (currentCountObj instanceof String) {
                        currentCount = Integer.parseInt((String) currentCountObj);
                    }
                }

                String titlePreString = "证件照片";
                if (call.hasArgument("sortPageTitle")) {
                    titlePreString = call.argument("sortPageTitle");
                }

                boolean sortPage = false;
                if (call.hasArgument("noSortPage")) {
                    Object sortPageObj = call.argument("noSortPage");
                    if (sortPageObj instanceof Boolean) {
                        sortPage = (boolean) sortPageObj;
                    } else if (sortPageObj instanceof String) {
                        sortPage = Boolean.parseBoolean((String) sortPageObj);
                    }
                }

                // Identical to the camera intent except that it opens PageName.AlbumPage.
                Intent intent = PhotoMainActivity.getStartActivityIntent(new ArrayList<>(), PageName.AlbumPage, currentCount, 0, (Activity) mContext, true,
                        new PhotoMainActivity.OnDataBack() {
                            @Override
                            public void onDataBack(List<PictureEntity> listData) {
                                List<String> backStringData = new ArrayList<>();
                                if (CollectionUtil.isNotEmpty(listData)) {
                                    int listDateLength = listData.size();
                                    for (int i = 0; i < listDateLength; i++) {
                                        backStringData.add(listData.get(i).getPath());
                                    }
                                }

                                // Apart from the denial branch, this is the only place the album
                                // call is completed.
                                result.success(backStringData);

                            }
                        }, titlePreString, sortPage);
                mContext.startActivity(intent);
            }
        });

    }
}

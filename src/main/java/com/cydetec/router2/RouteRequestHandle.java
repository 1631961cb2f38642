package com.cydetec.router2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cydetec.router2.annotation.Param;
import com.cydetec.router2.util.CustomerErrorUtil;
import com.cydetec.router2.util.LogUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class RouteRequestHandle extends AbsRequestHandle {

    private static final String TAG = "RouteRequestHandle";

    public RouteRequestHandle(RouteRequest request) {
        super(request);
    }

    private static final String INJECT_INNER_CLASS_NAME = "$$Router$$ParamInjector";

    static void injectParams(Object obj) {
        if (obj instanceof Activity || obj instanceof Fragment || obj instanceof android.app.Fragment) {
            String targetCls = obj.getClass().getCanonicalName();
            Class injector;
            if (!RouteTableLoader.injectors.containsKey(targetCls)) {
                try {
                    injector = Class.forName(targetCls + INJECT_INNER_CLASS_NAME, false, obj.getClass().getClassLoader());
                    RouteTableLoader.injectors.put(targetCls, injector);
                } catch (ClassNotFoundException e) {
                    LogUtil.e(e, TAG, "Inject params failed.");
                    return;
                }
            } else {
                injector = RouteTableLoader.injectors.get(targetCls);
            }
            try {
                ParamInjector paramInjector = (ParamInjector) injector.newInstance();
                paramInjector.inject(obj);
            } catch (Exception e) {
                LogUtil.e(e, TAG, "Inject params failed.");
            }
        } else {
            LogUtil.w(TAG, "The obj you passed must be an instance of Activity or Fragment.");
        }
    }

    @Override
    public Object getFragment(Context context) {
        Object target = findTarget();
        if (target instanceof Class<?>) {
            return generateFragment((Class<?>) target);
        } else {
            return mNext.getFragment(context);
        }
    }

    @Override
    public boolean navigate(Context context) {
        Intent intent = generateIntent(context);
        if (null != intent) {
            if (context instanceof Activity) {
                if (mRequest.mRequestCode < 0) {
                    ActivityCompat.startActivity(context, intent, null);
                } else {
                    ActivityCompat.startActivityForResult((Activity) context, intent,
                            mRequest.mRequestCode, null);
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ContextCompat.startActivity(context, intent, null);
            }
            return true;
        } else {
            return mNext.navigate(context);
        }
    }

    @Override
    public boolean navigate(Fragment fragment) {
        Context context = fragment.getActivity() != null ? fragment.getActivity() : fragment.getContext();
        Intent intent = generateIntent(context);
        if (null != intent) {
            if (mRequest.mRequestCode < 0) {
                fragment.startActivity(intent);
            } else {
                fragment.startActivityForResult(intent, mRequest.mRequestCode);
            }
            return true;
        } else {
            return mNext.navigate(fragment);
        }
    }

    @Override
    public boolean navigate(android.app.Fragment fragment) {
        Intent intent = generateIntent(fragment.getActivity());
        if (null != intent) {
            if (mRequest.mRequestCode < 0) {
                fragment.startActivity(intent);
            } else {
                fragment.startActivityForResult(intent, mRequest.mRequestCode);
            }
            return true;
        } else {
            return mNext.navigate(fragment);
        }
    }

    private Intent generateIntent(Context context) {
        Object target = findTarget();
        if (target instanceof Class<?>) {
            return generateIntent(context, (Class<?>) target);
        }
        return null;
    }

    protected Object findTarget() {
        if (mRequest.mUri == null) {
            return null;
        }
        Object target = RouteTableLoader.routeTable.search(mRequest.mUri);
        LogUtil.i(TAG, "findTarget uri in :", mRequest.mUri, " -> target:" + target);
        return target;
    }

    protected Intent generateIntent(Context context, Class<?> target) {
        Intent intent = new Intent();
        if (target != null && context != null && Activity.class.isAssignableFrom(target)) {
            intent.setClass(context, target);
        } else if (mRequest.mAction != null) {
            intent.setAction(mRequest.mAction);
        } else {
            return null;
        }
        Bundle bundle = mRequest.getBundle();
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        if (mRequest.mType != null) {
            intent.setType(mRequest.mType);
        }

        if (0 != mRequest.mFlags) {
            intent.addFlags(mRequest.mFlags);
        }

        intent.setData((mRequest.mData == null) ? Uri.parse(mRequest.mUri) : mRequest.mData);

        return intent;
    }

    /**
     * Generate fragment instance with the Class.
     *
     * @param target Fragment class
     * @return Fragment
     */
    protected Object generateFragment(Class<?> target) {

        if (Fragment.class.isAssignableFrom(target)) {
            try {
                Fragment fragment = (Fragment) target.newInstance();
                Bundle bundle = mRequest.getBundle();
                if (null != bundle) {
                    fragment.setArguments(bundle);
                }
                return fragment;
            } catch (Exception e) {
                LogUtil.e(e, TAG, "generate " + target, " instance failed for uri:", mRequest.mUri);
                CustomerErrorUtil.simpleUpload("generateFragmentFailure", "RouteRequestHandle",
                        "instance failed for uri " + mRequest.mUri, e);
            }
        }
        if (android.app.Fragment.class.isAssignableFrom(target)) {
            try {
                android.app.Fragment fragment = (android.app.Fragment) target.newInstance();
                Bundle bundle = mRequest.getBundle();
                if (null != bundle) {
                    fragment.setArguments(bundle);
                }
                return fragment;
            } catch (Exception e) {
                LogUtil.e(e, TAG, "generate " + target, " instance failed for uri: %s", mRequest.mUri);
                CustomerErrorUtil.simpleUpload("generateFragmentFailure", "RouteRequestHandle",
                        "instance failed for uri " + mRequest.mUri, e);
            }
        }
        return null;
    }

    @Override
    public Object call() {
        Object target = findTarget();
        if (target instanceof Method) {
            return invokeMethod((Method) target);
        } else {
            return mNext.call();
        }
    }

    protected Object invokeMethod(Method method) {
        if (method == null) {
            return null;
        }
        try {
            method.setAccessible(true);
            return method.invoke(null, getMethodParamValues(method));
        } catch (IllegalAccessException e) {
            LogUtil.e(e, TAG, "invoke static method failed");
        } catch (InvocationTargetException e) {
            LogUtil.e(e, TAG, "invoke static method failed");
            CustomerErrorUtil.simpleUpload("RouterInvokeMethod", "RouteRequestHandle",
                    "invoke static method failed", "uri:" + mRequest.mUri + ",plugin:host", e);
        }
        return null;
    }

    protected Object[] getMethodParamValues(Method method) {

        Annotation[][] pAnnotations = method.getParameterAnnotations();
        if (null == pAnnotations || pAnnotations.length == 0) {
            return null;
        }

        Class<?>[] pTypes = method.getParameterTypes();

        Object[] values = new Object[pAnnotations.length];
        int index = 0;
        for (Annotation[] annotationArray : pAnnotations) {
            for (Annotation annotation : annotationArray) {
                Class<? extends Annotation> anoClazz = annotation.annotationType();
                if (Param.class.getCanonicalName().equals(anoClazz.getCanonicalName())) {
                    values[index] = getParamValue(((Param) annotation).value(), pTypes[index]);
                }
            }
            index++;
        }
        if (LogUtil.isDebug()) {
            LogUtil.i(TAG, "method params ->", Arrays.toString(values));
        }
        return values;
    }

    private Object getParamValue(String[] annotation, Class<?> pClass) {
        Object value = null;
        if (annotation != null && mRequest.mParamMap != null) {
            for (String name : annotation) {
                value = mRequest.mParamMap.get(name);
                //解析成功直接退出循环；失败容错处理
                if (value != null) {
                    break;
                }
            }

            if (value != null && !(value instanceof String)) {
                return value;
            } else {
                return parseBasicTypeValue((String) value, pClass.getCanonicalName());
            }
        }
        return value;
    }

    private static String intType = int.class.getCanonicalName();
    private static String longType = long.class.getCanonicalName();
    private static String floatType = float.class.getCanonicalName();
    private static String doubleType = double.class.getCanonicalName();
    private static String byteType = byte.class.getCanonicalName();
    private static String shortType = short.class.getCanonicalName();
    private static String booleanType = boolean.class.getCanonicalName();
    private static String charType = char.class.getCanonicalName();

    private Object parseBasicTypeValue(String value, String type) {

        if (type.equals(intType)) {
            return (isStringEmpty(value) ? 0 : Integer.parseInt(value));
        } else if (type.equals(longType)) {
            return (isStringEmpty(value) ? 0L : Long.parseLong(value));
        } else if (type.equals(floatType)) {
            return (isStringEmpty(value) ? 0.0F : Float.parseFloat(value));
        } else if (type.equals(doubleType)) {
            return (isStringEmpty(value) ? 0.0 : Double.parseDouble(value));
        } else if (type.equals(byteType)) {
            return (isStringEmpty(value) ? (byte) 0 : Byte.parseByte(value));
        } else if (type.equals(shortType)) {
            return (isStringEmpty(value) ? (short) 0 : Short.parseShort(value));
        } else if (type.equals(booleanType)) {
            return Boolean.parseBoolean(value);
        } else if (type.equals(charType)) {
            return (value != null && !value.isEmpty() ? Character.valueOf(value.charAt(0)) : '\u0000');
        }
        return value;
    }

    private boolean isStringEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            return true;
        } else {
            return TextUtils.isEmpty(value.trim());
        }
    }

}

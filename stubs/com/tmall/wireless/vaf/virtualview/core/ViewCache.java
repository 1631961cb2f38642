// Stand-in for the virtual-view engine's data expressions (outside library): "${a.b}" reads a path in the bound JSON, "@{c ? x : y}" picks x or y.
package com.tmall.wireless.vaf.virtualview.core;

import com.libra.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewCache {

    public interface Parser {
        boolean compile(String expression);

        Object getValueFromEL(Object data);
    }

    /**
     * The value of an attribute: an expression against the data, or the text as it is.
     */
    public static Object resolve(String expression, Object data) {
        if (expression == null) {
            return null;
        }
        Parser parser = Utils.isThreeUnknown(expression) ? new ThreeUnknownELParser() : new SimpleELParser();
        return parser.compile(expression) ? parser.getValueFromEL(data) : expression;
    }

    public static class SimpleELParser implements Parser {
        private String[] mPath;

        @Override
        public boolean compile(String expression) {
            String e = expression.trim();
            if (!e.startsWith("${") || !e.endsWith("}")) {
                return false;
            }
            mPath = e.substring(2, e.length() - 1).trim().split("\\.");
            return true;
        }

        @Override
        public Object getValueFromEL(Object data) {
            Object value = data;
            for (String key : mPath) {
                if (value instanceof JSONObject) {
                    value = ((JSONObject) value).opt(key);
                } else if (value instanceof JSONArray && key.matches("\\d+")) {
                    value = ((JSONArray) value).opt(Integer.parseInt(key));
                } else {
                    return null;
                }
            }
            return value == JSONObject.NULL ? null : value;
        }
    }

    public static class ThreeUnknownELParser implements Parser {
        private String mCondition, mFirst, mSecond;

        @Override
        public boolean compile(String expression) {
            String body = expression.trim();
            body = body.substring(2, body.length() - 1);
            int question = body.indexOf('?');
            int colon = body.indexOf(':', question);
            if (question < 0 || colon < 0) {
                return false;
            }
            mCondition = body.substring(0, question).trim();
            mFirst = body.substring(question + 1, colon).trim();
            mSecond = body.substring(colon + 1).trim();
            return true;
        }

        @Override
        public Object getValueFromEL(Object data) {
            Object condition = resolve(mCondition, data);
            boolean yes = condition != null && !"".equals(condition) && !Boolean.FALSE.equals(condition)
                    && !"false".equals(condition) && !Integer.valueOf(0).equals(condition);
            return resolve(yes ? mFirst : mSecond, data);
        }
    }
}

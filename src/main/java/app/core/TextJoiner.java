package app.core;

import android.text.TextUtils;

public class TextJoiner {
    public static String ALPHANUMERIC_PATTERN = "^[A-Za-z0-9]+$";

    static {
        "0123456789abcdef".toCharArray();
    }

    /**
     * Joins the non-empty values, separated by " - ".
     *
     * @param values strings to be joined together
     *
     * @return concatenated string of the non-empty values
     */
    public static String join(String... values){
        StringBuilder builder = new StringBuilder();

        for(int i = 0; i < values.length; i++){
            // Null and empty values are skipped, so separators never lead, trail or double; for
            // example "a", "", "b" gives "a - b".
            if(!TextUtils.isEmpty(values[i])){
                if(builder.length() == 0){
                    builder.append(values[i]);
                }else{
                    builder.append(" - ").append(values[i]);
                }
            }
        }

        return builder.toString();
    }
}

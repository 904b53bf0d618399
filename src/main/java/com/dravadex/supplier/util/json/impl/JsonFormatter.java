/*
 * Pretty-prints a JSON string. It first deletes all whitespace, then scans the text character by
 * character and inserts line breaks and four-space tabs around braces, brackets and commas.
 * Indentation depth is kept in tabCount. It goes up at each non-empty opening brace or bracket and
 * down at the matching closing one. Because tabCount is a field, its value carries over between
 * format calls on the same instance.
 */
package com.dravadex.supplier.util.json.impl;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dravadex.supplier.util.json.Formatter;

public class JsonFormatter extends Formatter {
    
    private int tabCount = 0;

    @Override
    public String format(String source) throws Exception {
        // Null or empty input is rejected with an exception before any processing.
        if(TextUtils.isEmpty(source)) {
            throw new Exception("source string can not be empty");
        }
        
        NBSJSONObjectInstrumentation.init(source);
        return process(removeAllBlanks(source));
    }
    
    private String process(String source) {
        int length = source.length();
        
        // Strings of two characters or fewer, such as {}, are returned unchanged. Example:
        // {"a":1,"b":[]} becomes "{", then a line with a tab and "a": 1, a comma, then a line with
        // a tab and "b": [], then "}" at depth zero.
        if(length > 2) {
            StringBuilder sb = new StringBuilder();
            for(int i=0; i < length; i++) {
                char charAt = source.charAt(i);
                
                switch(charAt) {
                case OPEN_BRACE:
                case OPEN_SQUARE_BRACKET:
                    char nextChar1 = source.charAt(i + 1);
                    // An opening character followed directly by a closing one is written inline,
                    // so empty objects and arrays stay as {} or [] and tabCount is left untouched.
                    if(nextChar1 == CLOSE_BRACE || nextChar1 == CLOSE_SQUARE_BRACKET) {
                        sb.append(charAt);
                        break; // non-indent for empty character
                    }
                    
                    tabCount++;
                    sb.append(charAt).append(LINE_BRAKE);
                    for(int j = 0; j < tabCount; j++) {
                    	sb.append(TAB);
                    }
                    break;
                case COMMA:
                    sb.append(charAt);
                    // break the line after a comma only when a key, object or array follows
                    char nextChar0 = source.charAt(i + 1);
                    if(QUOTE == nextChar0 || OPEN_BRACE == nextChar0 || 
                            OPEN_SQUARE_BRACKET == nextChar0) {
                        sb.append(LINE_BRAKE);
                        for(int j = 0; j < tabCount; j++) {
                            sb.append(TAB);
                        }
                    }
                    break;
                case CLOSE_BRACE:
                case CLOSE_SQUARE_BRACKET:
                    /*
                     * empty key-value both { and [ situation just as blew:
                     * 1. "key" : { }
                     * 2. "key" : { 
                     *             }
                     */
                    char preCharAt = source.charAt(i - 1);
                    if(preCharAt == OPEN_BRACE || preCharAt == OPEN_SQUARE_BRACKET) {
                        sb.append(charAt);
                        break; // non-indent for empty character
                    }
                    // Depth drops before the newline, so the closing character lines up with the
                    // line that opened the block.
                    tabCount--;
                    sb.append(LINE_BRAKE);
                    for(int j = 0; j < tabCount; j++) {
                    	sb.append(TAB);
                    }
                    sb.append(charAt);
                    break;
                default:
                    sb.append(charAt);
                    break;
                }
            }
            source = sb.toString();
        }
        
        return source;
    }
    
    private String removeAllBlanks(String source) {
        // All whitespace is removed, including whitespace inside string values. Every colon,
        // including any inside values, then gets one trailing space.
        return source.replaceAll("\\n+", "")
                .replaceAll("\\s*", "")
                .replaceAll(":", ": "); // adjust the spaces 
    }
}

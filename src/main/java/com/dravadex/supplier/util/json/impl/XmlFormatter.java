/*
 * Pretty-prints XML after checking that opening and closing tag markers appear in equal numbers.
 * Whitespace between tags is removed, and a character scan then puts each tag that follows another
 * tag on its own line, indented with four-space tabs. tabCount rises at each opening '<'. It falls
 * at each '</' and at a '>' that ends a self-closing tag, a declaration or a comment. It is a
 * field and is kept between calls on the same instance.
 */
package com.dravadex.supplier.util.json.impl;

import android.text.TextUtils;

import com.dravadex.supplier.util.json.Formatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XmlFormatter extends Formatter {
    
    /**
     * Matches the start of an opening tag, declaration or comment: a '<', an optional '?', then
     * characters that are neither a slash, whitespace nor '<'. A closing '</' never matches.
     */
    public static final Pattern OPEN_TAG_PATTERN = Pattern.compile("<[^/\\s<]+>|<\\??[^/\\s<]+");
    public static final Pattern CLOSE_TAG_PATTERN = Pattern.compile("/>|</|\\?>|-->");
    private int tabCount = 0;

    @Override
    public String format(String source) throws Exception {
        if(!checkValid(source)) {
            throw new Exception("invalidate xml format");
        }
        
        String removeAllBlanks = removeAllBlanks(source);
        int length = removeAllBlanks.length();
        StringBuilder sb = new StringBuilder();
        // Example: <a><b>x</b></a> becomes <a>, then a line with one tab and <b>x</b>, then </a>.
        for(int i=0; i < length; i++) {
            char charAt = removeAllBlanks.charAt(i);
            
            switch(charAt) {
            case OPEN_ANGLE_BRACKET:
                if(removeAllBlanks.charAt(i + 1) != BACK_SLASH) {
                    // tag1, add count + 1 for tag2 when visiting
                    for(int j = 0; j < tabCount; j++) {
                    	sb.append(TAB);
                    }
                    tabCount++;
                    sb.append(charAt);
                    break; // avoid last snippet 'sb.append(charAt)' for open bracket
                }else {
                    // tag2, according to tag1, tag2 is a closing tag
                    tabCount--;
                    // A preceding '>' means the '>' case below has already started a new line, so
                    // the closing tag needs the indentation.
                    if(i > 0 && removeAllBlanks.charAt(i - 1) == CLOSE_ANGLE_BRACKET) {
                        for(int j = 0; j < tabCount; j++) {
                        	sb.append(TAB);
                        }
                    }else {
                        //do nothing when specific circumstance like blew:
                        //1.<text></text>
                        //2.<status>success</status>
                    }
                }
                sb.append(charAt);
                break;
            case CLOSE_ANGLE_BRACKET:
                char preCharAt = removeAllBlanks.charAt(i - 1);
                // These endings close a tag that was counted at its '<' but has no separate
                // closing tag, so they undo that increment.
                if(BACK_SLASH == preCharAt ||
                        QUESTION_MARK == preCharAt || 
                        EXCLAMATION == preCharAt ||
                        (HYPHEN == preCharAt && HYPHEN == removeAllBlanks.charAt(i - 2))) {
                    //an unpaired tag
                    tabCount--;
                }
                sb.append(charAt);
                // The bounds check keeps the last '>' from reading past the end; no newline is
                // added when text follows the tag.
                if(i < length - 1 && removeAllBlanks.charAt(i + 1) == OPEN_ANGLE_BRACKET) {
                    //move to next line when current char is '>' and nextchar is '<'
                    sb.append(LINE_BRAKE);
                }
                break;
            default:    
                sb.append(charAt);
                break;
            }
        }
        
        return sb.toString();
    }
    
    private boolean checkValid(String source) {
        // Null or empty input stays invalid. Otherwise the two pattern counts must be equal, and
        // each match is printed to standard output. For example, <a>x</a> has one opening match,
        // <a>, and one closing match, </, so it passes.
        boolean isValid = false;
        if(!TextUtils.isEmpty(source)) {
            Matcher openMatcher = OPEN_TAG_PATTERN.matcher(source);
            Matcher closeMatcher = CLOSE_TAG_PATTERN.matcher(source);
            int openCount = 0;
            while(openMatcher.find()) {
                System.out.println(openMatcher.group());
                openCount++;
            }
            
            int closeCount = 0;
            while(closeMatcher.find()) {
                System.out.println(closeMatcher.group());
                closeCount++;
            }
            
            isValid = (openCount == closeCount) ? true : false;
        }
        
        return isValid;
    }
    
    private String removeAllBlanks(String source) {
        // Newlines are deleted and whitespace between adjacent tags is removed. Remaining
        // whitespace runs, such as those inside text or between attributes, collapse to a single
        // space.
        return source.replaceAll("\\n+", "")
                .replaceAll(">\\s+<", "><")
                .replaceAll("\\s+", " "); // merge more than 2 spaces into one
    }
}

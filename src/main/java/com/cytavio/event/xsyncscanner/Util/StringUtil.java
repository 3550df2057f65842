/*
 * Turns plain text into escaped HTML with anchors. changeUrlTextToHyperlink finds spans that start
 * at "http" or "www" and end at the nearest space or newline, or at the end of the text. It then
 * merges and prunes those spans and escapes everything through escapeHtml. replaceLineFeedWithHtml
 * only converts line breaks.
 */
package com.cytavio.event.xsyncscanner.Util;

import java.util.ArrayList;
import java.util.Collections;

public class StringUtil {
    private static String httpStr = "http";
    private static String wwwStr = "www";

    public static String changeUrlTextToHyperlink(String text){
        ArrayList<Integer> begins = new ArrayList<>();
        ArrayList<Integer> ends = new ArrayList<>();
        int fromIndex = text.indexOf(httpStr);
        while (fromIndex > -1) {
            begins.add(fromIndex);
            int last = -1;
            if (text.indexOf(" ", fromIndex) < 0) {
                    last = text.indexOf("\n", fromIndex);
            } else {
                    last = text.indexOf(" ", fromIndex);
            }
            // Together these branches choose the smaller of the next space and next newline index,
            // whichever exists; -1 remains only when neither does.
            if (text.indexOf("\n", fromIndex) < 0 || last < text.indexOf("\n", fromIndex)) {
                if (text.indexOf(" ", fromIndex) < 0) {
                    last = text.indexOf("\n", fromIndex);
                } else {
                    last = text.indexOf(" ", fromIndex);
                }
            } else {
                last = text.indexOf("\n", fromIndex);
            }
            if(last == -1) {
                last = text.length();
            }
            ends.add(last);
            // Searching again from the next index finds overlapping occurrences too, such as a
            // second "http" inside a query string.
            fromIndex++;
            fromIndex = text.indexOf(httpStr, fromIndex);

        }
        ArrayList<Integer> beginsForWWW = new ArrayList<>();
        ArrayList<Integer> endsForWWW = new ArrayList<>();
        fromIndex = text.indexOf(wwwStr);
        while (fromIndex > -1) {
            if (fromIndex == 0 || !"/".equals(String.valueOf(text.charAt(fromIndex - 1)))) {
                beginsForWWW.add(fromIndex);
                int last = -1;
                if (text.indexOf(" ", fromIndex) < 0) {
                    last = text.indexOf("\n", fromIndex);
                } else {
                    last = text.indexOf(" ", fromIndex);
                }
                if (text.indexOf("\n", fromIndex) < 0 || last < text.indexOf("\n", fromIndex)) {
                    if (text.indexOf(" ", fromIndex) < 0) {
                        last = text.indexOf("\n", fromIndex);
                    } else {
                        last = text.indexOf(" ", fromIndex);
                    }
                } else {
                    last = text.indexOf("\n", fromIndex);
                }
                if (last == -1) {
                    last = text.length();
                }
                endsForWWW.add(last);
            }
            fromIndex++;
            fromIndex = text.indexOf(wwwStr, fromIndex);
        }
        // begins and ends are sorted separately, so index i pairs the i-th start with the i-th
        // end.
        begins.addAll(beginsForWWW);
        Collections.sort(begins);
        ends.addAll(endsForWWW);
        Collections.sort(ends);
        // A link inside another (an http or www in its path or query) ends where the outer one
        // does, so only the outer one is kept.
        for (int i = begins.size() - 1; i > 0; i--) {
            if (begins.get(i) < ends.get(i - 1)) {
                begins.remove(i);
                ends.remove(i);
            }
        }
        if(begins.size() > 0) {
            String returnText = escapeHtml(text.substring(0, begins.get(0)));

            for (int i = 0; i < begins.size(); i++) {
                String subText = text.substring(begins.get(i), ends.get(i));
                // "https" is tested before "http" because every https span also contains "http".
                // Each occurrence in the span is renamed to a custom scheme in the href, and a
                // bare www span gets the https scheme prefixed.
                if (subText.contains("https")) {
                    subText = subText.replace("https", "xsynchttpsscheme");
                } else if (subText.contains("http")) {
                    subText = subText.replace("http", "xsynchttpscheme");
                } else if (subText.startsWith("www")) {
                    subText = subText.replace("www", "xsynchttpsscheme://www");
                }
                // The visible link text keeps the original characters; only the href carries the
                // rewritten scheme.
                returnText = returnText + "<a href=\"" + escapeHtml(subText) + "\">" + escapeHtml(text.substring(begins.get(i), ends.get(i))) + "</a>";
                if(i+1 != begins.size()) {
                    returnText = returnText + escapeHtml(text.substring(ends.get(i), begins.get(i + 1)));
                } else {
                    returnText = returnText + escapeHtml(text.substring(ends.get(i), text.length()));
                }
            }
            // A span never contains a newline, since spans stop at one, so this only changes the
            // text around the links.
            text = returnText.replaceAll("\n", "<br>");
        } else {
            text = escapeHtml(text);
        }
        return text;
    }

    private static String escapeHtml(String s) {
        // Works one char at a time, so an existing entity such as &amp; is escaped again rather
        // than kept.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * First turns each literal backslash-n pair into a real newline, then makes every newline a
     * <br/>, so "a\\nb" becomes "a<br/>b".
     */
    public static String replaceLineFeedWithHtml(String text){
        text = text.replace("\\n","\n");
        text = text.replaceAll("\n", "<br/>");
        return text;
    }
}

/*
 * Contract for a search source: build a page URL, then parse the fetched text into lists.
 */
package net.tellania.netdiskclient.util.html;

import java.util.ArrayList;

public interface HtmlParser {

    String getUrl(String keywords, int page);

    ArrayList parseSource(String resultFromUrl);

    ArrayList getFileFromSource(String resultFromUrl);

}

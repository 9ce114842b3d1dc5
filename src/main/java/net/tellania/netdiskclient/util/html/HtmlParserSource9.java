/*
 * Serves a fixed tag list: the URL ignores its arguments, and parseSource turns the JSON reply
 * into a list of strings. getFileFromSource scrapes a detail HTML page instead, building one
 * FileDetailPojo from each data row of the last matching list block.
 */
package net.tellania.netdiskclient.util.html;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.tellania.netdiskclient.pojo.FileDetailPojo;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlParserSource9 implements HtmlParser {

    @Override
    public String getUrl(String keywords, int page) {
        // Both keywords and page are ignored, so every call returns the same URL.
        return "http://btmag.net/api/tag.php?type=1&n=100";
    }

    @Override
    public ArrayList parseSource(String resultFromUrl) {
        ArrayList<String> fileNames = new ArrayList<>();
        // The reply must be a JSON object whose "data" field holds an array of strings; for
        // example, {"data":["a","b"]} yields [a, b].
        JSONObject obj = (JSONObject) JSONObject.parse(resultFromUrl);
        List<String> names = JSON.parseArray(obj.getString("data"), String.class);
        fileNames.addAll(names);
        return fileNames;
    }

    @Override
    public ArrayList getFileFromSource(String resultFromUrl) {
        ArrayList<FileDetailPojo> resultFiles = new ArrayList<>();
        Document doc = Jsoup.parse(resultFromUrl); // 解析html
        // This takes the last element whose class attribute contains "detail data-list". When none
        // exists, the method returns an empty list.
        Element body = doc.getElementsByAttributeValueContaining("class", "detail data-list").last();
        if (body != null) {
            Elements resources = body.getElementsByClass("row");
            if (resources != null) {
                // the first row is skipped
                for (int i = 1; i < resources.size(); i++) {
                    Element fileE = resources.get(i);
                    // Column 1 goes to the first constructor argument and column 0 to the second.
                    // A row with fewer than two child elements throws IndexOutOfBoundsException.
                    FileDetailPojo file =
                            new FileDetailPojo(fileE.child(1).text(),
                                    fileE.child(0).text());
                    resultFiles.add(file);
                }
            }
        }
        return resultFiles;
    }
}

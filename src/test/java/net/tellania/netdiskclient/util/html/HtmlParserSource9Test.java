/*
 * Checks HtmlParserSource9 through the HtmlParser interface: the built URL stays the same whatever
 * its arguments, names come from a JSON data array, and file rows come from the last detail
 * data-list block.
 */
package net.tellania.netdiskclient.util.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.tellania.netdiskclient.pojo.FileDetailPojo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class HtmlParserSource9Test {

    private final HtmlParser parser = new HtmlParserSource9();

    @Test
    public void parsesNamesAndTheLastDetailListsRows() {
        assertEquals(parser.getUrl("a", 1), parser.getUrl("b", 2));
        assertEquals(List.of("alpha", "beta"), parser.parseSource("{\"data\":[\"alpha\",\"beta\"]}"));

        // The first block's row must not show up; in the second block the first row is a header,
        // and each later row gives size, then name.
        String html = "<div class='detail data-list'><div class='row'><span>old</span><span>x</span></div></div>"
                + "<div class='detail data-list'>"
                + "<div class='row'><span>Size</span><span>Name</span></div>"
                + "<div class='row'><span>1.2 GB</span><span>movie.mkv</span></div>"
                + "<div class='row'><span>3 MB</span><span>song.mp3</span></div></div>";
        ArrayList<FileDetailPojo> files = parser.getFileFromSource(html);
        assertEquals(2, files.size());
        assertEquals("movie.mkv", files.get(0).getFileName());
        assertEquals("1.2 GB", files.get(0).getFileSize());
        assertEquals("song.mp3", files.get(1).getFileName());
        // Markup without such a block yields an empty list.
        assertTrue(parser.getFileFromSource("<p>none</p>").isEmpty());
    }
}

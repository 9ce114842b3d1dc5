/*
 * Both fetchers GET the server, parse the answer as a DOM document, then walk its Ad elements.
 * fetchAds keeps each ad that has a MediaFile as an AdsResponse, and fetchCommonAd returns the
 * first ad with a StaticResource as an AdCommon. readCommon fills the shared impression and
 * tracking lists, and elements and firstText do the tag lookups. null from fetchAds means the
 * fetch or parse failed; a parsed document with no linear ads gives an empty list.
 */
package com.sohu.common.ads.sdk.prefs;

import com.sohu.common.ads.sdk.async.HttpDownloader;
import com.sohu.common.ads.sdk.log.Logger;
import com.sohu.common.ads.sdk.model.AdCommon;
import com.sohu.common.ads.sdk.model.AdsResponse;
import com.sohu.common.ads.sdk.model.TrackingInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/** Fetches the video ads from the ad server and parses their VAST XML. */
public class AdDataManager {

    private static final AdDataManager instance = new AdDataManager();

    public static AdDataManager getInstance() {
        return instance;
    }

    /** The linear ads (those with a MediaFile) of GET url?params, in order; null when none came. */
    public ArrayList<AdsResponse> fetchAds(String url, String params) {
        Document vast = fetchVast(url, params);
        if (vast == null) {
            return null;
        }
        ArrayList<AdsResponse> ads = new ArrayList<AdsResponse>();
        for (Element ad : elements(vast.getDocumentElement(), "Ad")) {
            String media = firstText(ad, "MediaFile");
            // firstText returns null only when the tag is absent; an empty <MediaFile/> gives ""
            // and the ad is kept.
            if (media == null) {
                continue;
            }
            AdsResponse response = new AdsResponse();
            response.setMediaFile(media);
            response.setClickThrough(firstText(ad, "ClickThrough"));
            response.setDuration(firstText(ad, "Duration"));
            // Filled in place through the response's own lists.
            readCommon(ad, response.getImpression(), response.getTrackings());
            ads.add(response);
        }
        return ads;
    }

    /** The first non-linear ad (one with a StaticResource) of GET url?params; null when none came. */
    public AdCommon fetchCommonAd(String url, String params) {
        Document vast = fetchVast(url, params);
        if (vast == null) {
            return null;
        }
        // Ads are tried in document order, and later non-linear ads are ignored.
        for (Element ad : elements(vast.getDocumentElement(), "Ad")) {
            String resource = firstText(ad, "StaticResource");
            if (resource != null) {
                AdCommon common = new AdCommon();
                common.setStaticResource(resource);
                common.setClickThrough(firstText(ad, "NonLinearClickThrough"));
                readCommon(ad, common.getImpression(), common.getTrackings());
                return common;
            }
        }
        return null;
    }

    /** null when the server gives no VAST document. */
    private Document fetchVast(String url, String params) {
        InputStream in = HttpDownloader.getInstance().openStream(url, params);
        if (in == null) {
            return null;
        }
        // try-with-resources closes the stream even when parsing throws.
        try (InputStream body = in) {
            // Any parse failure, such as malformed XML, is logged and turned into null.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(body);
        } catch (Exception e) {
            Logger.error("bad VAST from " + url + ": " + e);
            return null;
        }
    }

    private static void readCommon(Element ad, List<String> impressions, List<TrackingInfo> trackings) {
        for (Element impression : elements(ad, "Impression")) {
            // getElementsByTagName searches all descendants, so nested Impression elements count
            // too; each text is trimmed of the white space around it.
            impressions.add(impression.getTextContent().trim());
        }
        for (Element tracking : elements(ad, "Tracking")) {
            TrackingInfo info = new TrackingInfo();
            // getAttribute gives "" when event is absent, so the id is never null here.
            info.setId(tracking.getAttribute("event"));
            info.setTrackingUrl(tracking.getTextContent().trim());
            trackings.add(info);
        }
    }

    private static List<Element> elements(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        List<Element> list = new ArrayList<Element>();
        for (int i = 0; i < nodes.getLength(); i++) {
            // getElementsByTagName returns only elements, so the cast holds.
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static String firstText(Element parent, String tag) {
        List<Element> found = elements(parent, tag);
        // Takes the first match in document order.
        return found.isEmpty() ? null : found.get(0).getTextContent().trim();
    }
}

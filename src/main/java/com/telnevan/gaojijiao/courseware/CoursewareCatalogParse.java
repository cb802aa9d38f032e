/*
 * Reads courseware catalog XML with pull parsers and turns it into catalog beans, one static
 * method per courseware format. Each method walks the events once, using boolean flags for the
 * element it is inside and a level counter that rises on an item start and falls on its end, so a
 * top item gets level 1 and its child gets level 2. Text events go to whichever object the flags
 * point at. The methods share no state. All but the video parser print a parse or IO error and
 * return what was built so far; the video parser returns null on any exception and closes the
 * stream.
 */
package com.telnevan.gaojijiao.courseware;

import android.text.TextUtils;
import android.util.Xml;

import com.telnevan.gaojijiao.bean.my_study.cws.CuePoint;
import com.telnevan.gaojijiao.bean.my_study.cws.FlashCatalog;
import com.telnevan.gaojijiao.bean.my_study.cws.FlashCatalogItem;
import com.telnevan.gaojijiao.bean.my_study.cws.FlashResource;
import com.telnevan.gaojijiao.bean.my_study.cws.FlvCoreCuePoint;
import com.telnevan.gaojijiao.bean.my_study.cws.HtmlCatalogItem;
import com.telnevan.gaojijiao.bean.my_study.cws.HtmlCwCatalog;
import com.telnevan.gaojijiao.bean.my_study.cws.VideoCwCatalogItem;
import com.telnevan.gaojijiao.bean.my_study.cws.VideoCwTag;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 课件目录的解析工具类
 *
 */
public class CoursewareCatalogParse {
    /**
     * 解析HTML文件
     * @param inputStream
     * @return
     */
    public static HtmlCwCatalog parseHtmlCwCatalog(InputStream inputStream) {
        // The catalog's list fields are only assigned when a closing config tag is read, so a
        // document without one returns a catalog with its default fields. Because the same list
        // objects are assigned, items added after config closes still show up in them.
        HtmlCwCatalog cwCatalog = new HtmlCwCatalog();
        List<HtmlCatalogItem> cwCataItems = new ArrayList<>();

        List<String> videoAuthInfo = new ArrayList<>();

        try {
            XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
            pullParser.setInput(inputStream, "utf-8");
            int eventType = pullParser.getEventType();

            // Level goes up for every manifest item, type 3 ones included, so it stays balanced
            // with the decrement on the matching end tag.
            int level = 1;
            // A videoAuthInfo domain is kept only if a config start tag with security "true" (any
            // case) came earlier in the document; a missing attribute counts as false.
            boolean openAuth=false;
            HtmlCatalogItem catalogItem = null; // 当前的目录信息
            boolean isInManifest = false;
            boolean isInOrderLabel = false;
            boolean isInTitle = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                 if (eventType == XmlPullParser.START_TAG) {

                    String tagName = pullParser.getName();

                    // Once set, this is never cleared, so every tag after the first manifest start
                    // tag counts as inside the manifest.
                    if (tagName.equals("manifest")) {
                        isInManifest = true;
                    }

                    if (tagName.equals("config")) {
                        //加密标识
                        openAuth = Boolean.valueOf(pullParser.getAttributeValue(null, "security"));
                    }

                    if (tagName.equals("videoAuthInfo")) {
                        boolean active = Boolean.valueOf(pullParser
                                .getAttributeValue(null, "auth"));
                        if (openAuth && active) {
                            //视频域名
                            String domain = pullParser.getAttributeValue(null, "domain");
                            if (!TextUtils.isEmpty(domain) && !"null".equals(domain)) {
                                videoAuthInfo.add(domain);
                            }
                        }
                    }

                    // Tags before the manifest only get the config and videoAuthInfo handling
                    // above; the parser is advanced here because continue skips the next() call at
                    // the loop's end.
                    if (!isInManifest) {
                        eventType = pullParser.next();
                        continue;
                    }
                    if (tagName.equals("item")) {
                        /**
                         * type 为 3 的节点不加入目录；
                         * href 中 ? 之后为开始时间，& 之后为结束时间
                         */
                        String type = pullParser.getAttributeValue(null, "type");
                        catalogItem = new HtmlCatalogItem();
                        catalogItem.id = pullParser.getAttributeValue(null, "id");
                        catalogItem.assetType = pullParser.getAttributeValue(null, "assetType");

                        // For example "a.mp4?120&300" gives href "a.mp4", startTime 120 and
                        // endTime 300, while "a.mp4?120" gives only startTime 120. A '?' at index
                        // 0 fails the > 0 test, so the href is kept whole.
                        String href = pullParser.getAttributeValue(null, "href");
                        if (!TextUtils.isEmpty(href)) {
                            catalogItem.href = href;
                            int questionIndex = href.indexOf("?");
                            int andIndex = href.indexOf("&");

                            if (questionIndex > 0) {
                                // 取出播放资源
                                catalogItem.href = href.substring(0, questionIndex);
                                if (andIndex > 0) {
                                    String startTime = href.substring(questionIndex + 1, andIndex);
                                    if (!TextUtils.isEmpty(startTime)) {
                                        catalogItem.startTime = Long.parseLong(startTime);
                                    }
                                    String endTime = href.substring(andIndex + 1);
                                    if (!TextUtils.isEmpty(endTime)) {
                                        catalogItem.endTime = Long.parseLong(endTime);
                                    }
                                } else {
                                    String startTime = href.substring(questionIndex + 1);
                                    if (!TextUtils.isEmpty(startTime)) {
                                        catalogItem.startTime = Long.parseLong(startTime);
                                    }
                                }
                            }
                        }

                        // A type 3 item is still built and still gets its orderLabel and title
                        // text, but it never reaches the list.
                        if (!"3".equals(type)) {
                            catalogItem.level = level;
                            cwCataItems.add(catalogItem);
                        }
                        level++;
                    } else if (tagName.equals("orderLabel")) {
                        isInOrderLabel = true;
                    } else if (tagName.equals("title")) {
                        isInTitle = true;
                    }
                }

                if (eventType == XmlPullParser.END_TAG) {
                    String tagName = pullParser.getName();
                    // Any item end clears the current item, nested ones too, so a parent's
                    // orderLabel or title that comes after a child item has closed is dropped.
                    if (tagName.equals("item") && isInManifest) {
                        level--;
                        catalogItem = null; // 释放对象
                    } else if (tagName.equals("orderLabel") && isInManifest) {
                        isInOrderLabel = false;
                    } else if (tagName.equals("title") && isInManifest) {
                        isInTitle = false;
                    } else if (tagName.equals("config")) {
                        cwCatalog.coursewareCata = cwCataItems;

                        cwCatalog.videoAuthInfo=videoAuthInfo;
                    }

                }

                if (eventType == XmlPullParser.TEXT) {
                    String value = pullParser.getText();
                    // Empty text and the literal "null" are stored as an empty string. The flags
                    // are only true between their own start and end tags, so whitespace between
                    // other tags never overwrites a label or title.
                    if (TextUtils.isEmpty(value) || "null".equals(value.trim())) {
                        value = "";
                    }

                    if (catalogItem == null) {
                        // text outside any item, such as the organization's title, is not kept
                    } else if (isInOrderLabel) {
                        catalogItem.orderLabel = value;
                    } else if (isInTitle) {
                        catalogItem.title = value;
                    }

                }
                eventType = pullParser.next();
            }

        } catch (XmlPullParserException e) {
            // Parse and IO errors end the loop early; the catalog is returned with whatever the
            // config end tag had already assigned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cwCatalog;
    }

    /**
     * 解析FLV课件的描点信息
     * @param inputStream
     * @return
     */
    public static FlvCoreCuePoint parseFLVCoreCuePoint(InputStream inputStream) {
        // Stays null unless an FLVCoreCuePoints start tag is read, so callers get null for a
        // document without that element.
        FlvCoreCuePoint flvCoreCuePoint = null;
        List<CuePoint> cuePoints = new ArrayList<>();
        try {

            XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
            pullParser.setInput(inputStream, "utf-8");
            int eventType = pullParser.getEventType();

            boolean isInName = false;
            boolean isInParameters = false;
            boolean isInTime = false;
            boolean isInType = false;
            boolean isInParameterValue = false;
            boolean isInParameterName = false;
            boolean isInPointName = false;
            // Each Mode start tag adds a map with its code and res attributes, in document order,
            // for the fallback choice at the Video end tag.
            List<HashMap<String, String>> modes = new ArrayList<>();
            String defaultVideo = null;

            CuePoint cuePoint = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = pullParser.getName();

                    if (tagName.equals("FLVCoreCuePoints")) {
                        flvCoreCuePoint = new FlvCoreCuePoint();
                    } else if(tagName.equals("Video")) {
                        defaultVideo = pullParser.getAttributeValue(null, "default");
                    } else if (tagName.equals("Mode")) {
                        HashMap<String, String> map = new HashMap<>();
                        String code = pullParser.getAttributeValue(null, "code");
                        map.put("code", code);

                        String resName = pullParser.getAttributeValue(null, "res");
                        map.put("res", resName);
                        // A res ending in "_a.flv" is taken as the video at once, and the fallback
                        // at the Video end tag is then skipped because flvUrl is no longer empty.
                        if (resName.endsWith("_a.flv")) {
                            flvCoreCuePoint.flvUrl = resName;
                        }
                        modes.add(map);
                    } else if (tagName.equals("CuePoint")) {
                        // Each CuePoint start tag creates a fresh object, and the text branches
                        // below fill whichever one was created last.
                        cuePoint = new CuePoint();
                    } else if (tagName.equals("Time")) {
                        isInTime = true;
                    } else if (tagName.equals("Name")) {
                        // Parameters 内的 Name 为参数名，否则为描点名
                        if (isInParameters) {
                            isInParameterName = true;
                            isInPointName = false;
                        } else {
                            isInParameterName = false;
                            isInPointName = true;
                        }
                        isInName = true;
                    } else if (tagName.equals("Type")) {
                        isInType = true;
                    } else if (tagName.equals("Parameters")) {
                        isInParameters = true;
                    } else if (tagName.equals("Value")) {
                        isInParameterValue = true;
                    }
                }

                if (eventType == XmlPullParser.END_TAG) {
                    String tagName = pullParser.getName();
                    if (tagName.equals("FLVCoreCuePoints")) {
                        flvCoreCuePoint.items = cuePoints;
                    } else if (tagName.equals("CuePoint") && (cuePoint.parameterName.equals("url") || cuePoint.parameterName.equals("part"))) {
                        cuePoints.add(cuePoint);
                    } else if (tagName.equals("Time")) {
                        isInTime = false;
                    } else if (tagName.equals("Name")) {
                        isInName = false;
                    } else if (tagName.equals("Type")) {
                        isInType = false;
                    } else if (tagName.equals("Parameters")) {
                        isInParameters = false;
                    } else if (tagName.equals("Value")) {
                        isInParameterValue = false;
                    } else if (tagName.equals("Video") && TextUtils.isEmpty(flvCoreCuePoint.flvUrl)) {
                        //没有 _a.flv 时按默认模式选取
                        if (modes.size() > 0) {
                            // The first mode's res is the default, replaced by the last mode whose
                            // code or res equals the Video default attribute, since containsValue
                            // checks both. For modes {hd, x_h.flv} and {sd, x_s.flv} with default
                            // "sd" the result is "x_s.flv"; with no match it is "x_h.flv".
                            String res = null;
                            // 设置当前播放的视频资源
                            int size = modes.size();
                            for (int i = 0; i < size; i++) {
                                HashMap<String, String> map = modes.get(i);
                                if (i == 0) {
                                    res = map.get("res");
                                }

                                if (map.containsValue(defaultVideo)) {
                                    res = map.get("res");
                                }
                            }
                            flvCoreCuePoint.flvUrl = res;
                        }
                    }
                }

                if (eventType == XmlPullParser.TEXT) {
                    // Text is trimmed before use. Time text must be a plain integer, because the
                    // parse happens here. The name flag is checked before type and value, and the
                    // flags chosen at the Name start tag decide whether the text is the point's
                    // name or its parameter name.
                    String text = pullParser.getText().trim();
                    if (isInTime) {
                        cuePoint.startTime = Integer.parseInt(text);
                    } else if (isInName) {
                        if (isInPointName) {
                            cuePoint.name = text;
                        } else if (isInParameterName) {
                            cuePoint.parameterName = text;
                        }
                    } else if (isInType) {
                        cuePoint.type = text;
                    } else if (isInParameterValue) {
                        cuePoint.parameterValue = text;
                    }

                }

                eventType = pullParser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return flvCoreCuePoint;
    }

    /**
     * 解析Flash课件
     * @param inputStream
     * @return
     */
    public static FlashCatalog parseFlashCatalog(InputStream inputStream) {

        // The item and resource lists are only put on the catalog when the organizations and
        // resources end tags are read.
        FlashCatalog flashCatalog = new FlashCatalog();
        List<FlashCatalogItem> flashCataItems = new ArrayList<>();
        List<FlashResource> flashRes = new ArrayList<>();
        FlashCatalogItem flashCatalogItem = null;
        FlashResource flashResource = null;

        try {
            XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
            pullParser.setInput(inputStream, "utf-8");
            int eventType = pullParser.getEventType();

            boolean isInItem = false;
            boolean isInTitle = false;
            int level = 1;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = pullParser.getName();
                    // Unlike the HTML parser, each item is added right away with no type filter.
                    // refId comes from identifierref, while resources take their id from
                    // identifier.
                    if (tagName.equals("item")) {
                        flashCatalogItem = new FlashCatalogItem();
                        flashCataItems.add(flashCatalogItem);
                        flashCatalogItem.level = level;
                        flashCatalogItem.id = pullParser.getAttributeValue(null, "identifier");
                        flashCatalogItem.refId = pullParser.getAttributeValue(null, "identifierref");
                        level++;
                        isInItem = true;
                    } else if (tagName.equals("title")) {
                        isInTitle = true;
                    } else if (tagName.equals("resource")) {
                        flashResource = new FlashResource();
                        flashRes.add(flashResource);
                        // The factory's parser is not namespace aware by default, so the prefixed
                        // name "adlcp:scormType" is looked up as a literal attribute name.
                        flashResource.scormType = pullParser.getAttributeValue(null, "adlcp:scormType");
                        flashResource.href = pullParser.getAttributeValue(null, "href");
                        flashResource.id = pullParser.getAttributeValue(null, "identifier");

                        flashResource.type = pullParser.getAttributeValue(null, "type");
                    } else if (tagName.equals("file")) {
                        // A file tag writes to the most recent resource, so when a resource has
                        // several file tags the last href wins.
                        flashResource.fileHref = pullParser.getAttributeValue(null, "href");
                    }

                } else if (eventType == XmlPullParser.END_TAG) {
                    String tagName = pullParser.getName();
                    if (tagName.equals("organizations")) {
                        flashCatalog.flashCataItems = flashCataItems;
                    } else if (tagName.equals("item")) {
                        level--;
                        // Clearing this at any item end means a title after a nested item has
                        // closed, or an organization title outside all items, is never stored.
                        isInItem = false;
                    } else if (tagName.equals("title")) {
                        isInTitle = false;
                    } else if (tagName.equals("resources")) {
                        flashCatalog.flashRes = flashRes;
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    String text = pullParser.getText();
                    if (!TextUtils.isEmpty(text) && !"null".equals(text)) {
                        // Titles go to the item created last, which is the innermost open item
                        // when its title comes before its children.
                        final boolean isInValidItem = isInItem && isInTitle;
                        if (isInValidItem) {
                            flashCatalogItem.title = text;
                        }
                    }
                }
                eventType = pullParser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return flashCatalog;
    }


    /**
     * 获取Flash的视频url
     * @param inputStream
     * @return
     */
    public static String parseFlashFlvUrl(InputStream inputStream) {
        String res = null;
        try {
            XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
            pullParser.setInput(inputStream, "utf-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = pullParser.getName();
                    // Only the first Video tag matters: its res gets "_a.flv" appended and the
                    // method returns at once. Null is returned when no Video tag is found or
                    // parsing fails first.
                    if (tagName.equals("Video")) {
                        res = pullParser.getAttributeValue(null, "res");
                        return res + "_a.flv";
                    }
                }
                eventType = pullParser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return res;
    }


    public static List<VideoCwCatalogItem> parseVideoCwCatalog(InputStream inputStream) {
        List<VideoCwCatalogItem> catalogItems;
        try {
            // This uses Android's own pull parser with namespace handling off, and a null encoding
            // lets the parser detect the encoding from the document.
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            VideoCwCatalogItem videoCwCatalogItem = null;
            catalogItems = new ArrayList<>();

            int event = parser.getEventType();
            // Items come out as a flat list in document order, and nesting is kept only in each
            // item's level value.
            int level = 1;
            while (event != XmlPullParser.END_DOCUMENT) {

                if (event == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("item")) {
                        videoCwCatalogItem = new VideoCwCatalogItem();
                        videoCwCatalogItem.id = parser.getAttributeValue(null, "id");

                        String mediaId = parser.getAttributeValue(null, "video-entry");
                        // A video-entry value that is empty or "null" leaves mediaId at its
                        // default.
                        if (!TextUtils.isEmpty(mediaId) && !"null".equals(mediaId))
                            videoCwCatalogItem.mediaId = Long.parseLong(mediaId);

                        videoCwCatalogItem.title = parser.getAttributeValue(null, "title");
                        catalogItems.add(videoCwCatalogItem);
                        videoCwCatalogItem.level = level;
                        level++;

                    } else if (parser.getName().equals("tag")) {
                        // Tags go to the item created most recently, and that item's tag list is
                        // created the first time it gets a tag.
                        List<VideoCwTag> tags = videoCwCatalogItem.tags;
                        if (tags == null) {
                            videoCwCatalogItem.tags = new ArrayList<>();
                            tags = videoCwCatalogItem.tags;
                        }

                        VideoCwTag videoCwTag = new VideoCwTag();
                        videoCwTag.id = parser.getAttributeValue(null, "id");

                        String timeStr = parser.getAttributeValue(null, "time");
                        if (!TextUtils.isEmpty(timeStr)) videoCwTag.time = Long.parseLong(timeStr);

                        videoCwTag.title = parser.getAttributeValue(null, "title");
                        videoCwTag.ctx = parser.getAttributeValue(null, "ctx");
                        // Both flags are true only for the exact lowercase string "true".
                        videoCwTag.visible = "true".equals(parser.getAttributeValue(null, "visible"));
                        videoCwTag.objective = "true".equals(parser.getAttributeValue(null, "is-objective"));

                        String objScore = parser.getAttributeValue(null, "objScore");
                        // A missing, empty or "null" objScore becomes 0.
                        if (!TextUtils.isEmpty(objScore) && !"null".equals(objScore)) {
                            videoCwTag.objScore = Integer.valueOf(objScore);
                        } else {
                            videoCwTag.objScore = 0;
                        }
                        videoCwTag.quizId = parser.getAttributeValue(null, "quiz");
                        tags.add(videoCwTag);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("item")) {
                        level--;
                    }
                }

                event = parser.next();
            }


            return catalogItems;
        } catch (Exception e) {
        } finally {
            // Unlike the other parsers, this one always closes the caller's stream, on both
            // success and failure.
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        return null;
    }

}

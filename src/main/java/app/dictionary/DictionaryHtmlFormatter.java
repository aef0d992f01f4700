/*
 * Converts dictionary entry XML into an HTML string, and converts such HTML into a styled span
 * with its outer blanks trimmed. xmlToHtml and search both parse the input with the platform DOM
 * parser and walk each root node's definition children in document order. Each appends line
 * breaks, text and inline markup to one growing string, and the two expect different element
 * names. Both write img tags whose src holds a code, such as circle followed by a number, which
 * htmlToSpannable hands to a TagImageGetter through Html.fromHtml. All members are static and no
 * fields exist, so no state is kept between calls.
 */
package app.dictionary;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Has only static methods and no fields, so each call builds its output from its own arguments.
 */
public final class DictionaryHtmlFormatter {

    /**
     * Builds HTML for an entry whose root holds definition elements with pinyin, yinyun, gg,
     * section and note children, where sections hold posg, lg, reg, gg, ge, infg and sense nodes.
     * Output is built by concatenation in document order, so reordering the XML reorders the HTML.
     * On a ParserConfigurationException, SAXException or IOException the message is logged and the
     * text built so far is returned. Those exceptions arise before the walk starts, so malformed
     * input yields an empty string. Exceptions raised during the walk, such as from a missing
     * required attribute, are not caught here.
     */
    public static String xmlToHtml(String str) {
        // Starts empty, so a document without definition elements returns an empty string rather
        // than null.
        String html = "";
        try {
            // Factory defaults are used, with no namespace or validation settings changed.
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            InputSource is = new InputSource();
            // With a character stream set, the text is read as characters, so an encoding
            // declaration in the XML prolog does not change decoding.
            is.setCharacterStream(new StringReader(str));
            // The whole string is parsed before any output is written, so a parse failure reaches
            // the catch blocks with html still empty.
            Document doc = builder.parse(is);
            // Document children are the root element plus any top-level comments or processing
            // instructions; those other nodes have no definition children and add nothing.
            NodeList entryList = doc.getChildNodes();//文档的子节点
            for (int i = 0; i < entryList.getLength(); i++) {
                Node entryNode = entryList.item(i);//第i个子节点（entry）
                NodeList entryChildList = entryNode.getChildNodes();//entry的子节点列表
                // Cleared for every definition and filled with the raw id of each section whose id
                // is not blank.
                List<String> homoList = new ArrayList<>();//记录section的id
                // Counts definition elements under this entry and drives the separator, so three
                // definitions get two dashed rules: one before the second and one before the
                // third.
                int senceCount = 0;//当前entry中definition的序号
                for (int j = 0; j < entryChildList.getLength(); j++) {
                    Node entryChildNode = entryChildList.item(j);//entry的第j个子节点
                    // Set once the homograph headword line is written, so the pinyin that follows
                    // goes on the same line after two spaces instead of starting a new line.
                    Boolean homoFlag = false;//当前definition是否有同形标记
                    if (entryChildNode.getNodeName().equals("definition")) {//只处理definition
                        senceCount++;
                        if (senceCount > 1) {//definition之间添加横线
                            html += "<br/>-------------------------------------------------------";
                        }
                        // The headword is the trimmed text of the entry's first child node, so a
                        // leading whitespace text node would give an empty headword. For example,
                        // homograph="2" on a definition whose entry starts with a word element
                        // gives a line break, the word and a small superscript 2.
                        if (entryChildNode.getAttributes() != null && entryChildNode.getAttributes().getNamedItem("homograph") != null && entryChildNode.getAttributes().getNamedItem("homograph").getNodeValue() != null && !entryChildNode.getAttributes().getNamedItem("homograph").getNodeValue().isEmpty()) {//有homograph属性时输出词头和上标
                            html += "<br/>" + entryNode.getFirstChild().getTextContent().trim() + "<sup><small>" + entryChildNode.getAttributes().getNamedItem("homograph").getNodeValue().trim() + "</small></sup>";
                            homoFlag = true;
                        }
                        NodeList surfaceNodeList = entryChildNode.getChildNodes();//definition的子节点列表
                        homoList.clear();
                        // Sections are counted first because numerals are shown only when a
                        // definition has more than one section; a single section is printed
                        // without its numeral.
                        int surfaceElementNum = 0;//definition下section的个数
                        for (int k = 0; k < surfaceNodeList.getLength(); k++) {
                            if (surfaceNodeList.item(k).getNodeName().equals("section")) {
                                surfaceElementNum++;
                            }
                        }
                        // Reset per definition, so each definition with yinyun gets its own header
                        // once, however many yinyun elements it holds.
                        int yinyunNum = 0;//音韵出现的次数
                        for (int k = 0; k < surfaceNodeList.getLength(); k++) {
                            Node surfaceNode = surfaceNodeList.item(k);//definition的第k个子节点
                            // Only the first child of pinyin is used, trimmed; an empty pinyin
                            // element writes just the separator.
                            if (surfaceNode.getNodeName().equals("pinyin")) {//提取pinyin
                                NodeList pinyin = surfaceNode.getChildNodes();
                                html += homoFlag ? "  " : "<br/>";
                                if (pinyin.getLength() > 0) {
                                    html += tagValue(pinyin.item(0));
                                }
                            }
                            if (surfaceNode.getNodeName().equals("yinyun")) {//提取音韵，标题只加一次
                                if (++yinyunNum == 1) {
                                    html += "<br/><font face=\"微软雅黑\">音韵：</font>";
                                }
                                // Every child's trimmed text is joined with no separator, text
                                // nodes included.
                                NodeList yinyun = surfaceNode.getChildNodes();
                                for (int y = 0; y < yinyun.getLength(); y++) {
                                    html += tagValue(yinyun.item(y));
                                }
                            } else if (surfaceNode.getNodeName().equals("gg")) {//提取语法标签
                                NodeList gg = surfaceNode.getChildNodes();
                                html += "<br/>";
                                for (int g = 0; g < gg.getLength(); g++) {
                                    if (tagValue(gg.item(g)).length() > 0) {
                                        html += tagValue(gg.item(g));//语法标签
                                    }
                                }
                            } else if (surfaceNode.getNodeName().equals("section")) {//义项区
                                NodeList section = surfaceNode.getChildNodes();//section的子节点列表
                                // Every section needs an id attribute: if it is missing,
                                // getNamedItem returns null and this call throws a
                                // NullPointerException that none of the catch blocks handles. A
                                // blank id is allowed and skips both the record and the numeral.
                                if (surfaceNode.getAttributes().getNamedItem("id").getNodeValue().trim().length() > 0) {
                                    homoList.add(surfaceNode.getAttributes().getNamedItem("id").getNodeValue());
                                }
                                String senseElementArab = "";
                                if (surfaceNode.getAttributes().getNamedItem("id").getNodeValue().trim().length() > 0) {//义项的罗马数字序号
                                    // A non-blank id must parse as an integer. toRoman covers only
                                    // 1 to 9, so id 3 gives its numeral plus a space while id 12
                                    // gives just the space. That lone space still makes
                                    // senseElementArab non-empty for the posg test below.
                                    senseElementArab = toRoman(Integer.parseInt(surfaceNode.getAttributes().getNamedItem("id").getNodeValue().trim())) + " ";
                                }
                                if (surfaceElementNum > 1) {
                                    html += "<br/>" + senseElementArab;//义项Ⅰ、Ⅱ……
                                }
                                // Gathers this section's infg text in document order, so a posg or
                                // lg sees only infg text that came before it.
                                String infgString = "";
                                // Starts at zero for each section. The scan below raises it first,
                                // and each posg inside a sense raises it again, so sense-level
                                // circle numbers continue after the section-level posg count.
                                int posgNum = 0;           //posg的累计个数
                                // True only when the section has none of these five children. In
                                // that case infg text is written where it occurs; otherwise it is
                                // only kept in infgString, to be attached after a posg or lg.
                                boolean first_infg = true; //section中没有posg、lg、reg、gg、ge时，infg直接输出
                                for (int n = 0; n < section.getLength(); n++) {
                                    Node sectionNode = section.item(n);
                                    // This inner scan runs only before the first section child,
                                    // so each posg is counted once. For example, with 3 children
                                    // and one posg, posgNum is 1 before any sense is handled, and
                                    // that value feeds the circle numbers below.
                                    for (int p = 0; n == 0 && p < section.getLength(); p++) {//只在第一个子节点前统计一遍
                                        Node s = section.item(p);
                                        if (s.getNodeType() == Node.ELEMENT_NODE) {
                                            if (s.getNodeName().equals("posg")) {
                                                posgNum++;
                                            }
                                            if (s.getNodeName().equals("posg") || s.getNodeName().equals("lg") || s.getNodeName().equals("reg") ||
                                                    s.getNodeName().equals("gg") || s.getNodeName().equals("ge")) {
                                                first_infg = false;
                                            }
                                        }
                                    }
                                    // Each posg child must be an element with a value attribute; a
                                    // text child such as whitespace has no attributes, and the
                                    // lookup then throws a NullPointerException.
                                    if (sectionNode.getNodeName().equals("posg")) {
                                        NodeList posg = sectionNode.getChildNodes();
                                        for (int p = 0; p < posg.getLength(); p++) {
                                            // The prefix depends on the section layout. A lone
                                            // section with a blank id starts a new line. With
                                            // several sections the numeral line is already open,
                                            // so the value follows it directly. A lone section
                                            // with a non-blank id also writes the value with no
                                            // break.
                                            if (surfaceElementNum == 1 && TextUtils.isEmpty(senseElementArab)) {//只有一个section且没有序号时换行
                                                html += "<br/>" + posg.item(p).getAttributes().getNamedItem("value").getNodeValue();
                                            } else if (surfaceElementNum > 1) {
                                                html += posg.item(p).getAttributes().getNamedItem("value").getNodeValue();
                                            } else {
                                                html += "" + posg.item(p).getAttributes().getNamedItem("value").getNodeValue();
                                            }
                                        }
                                        // Puts infg text gathered before this posg on its own
                                        // line; infg that appears later in the section is not
                                        // repeated here.
                                        if (!TextUtils.isEmpty(infgString.trim())) {//infg
                                            html += "<br/>" + infgString;
                                        }
                                    } else if (sectionNode.getNodeName().equals("lg")) {
                                        NodeList lg = sectionNode.getChildNodes();
                                        html += "<br/>";
                                        for (int l = 0; l < lg.getLength(); l++) {
                                            Node lgNode = lg.item(l);
                                            if (tagValue(lgNode).length() > 0) {
                                                html += tagValue(lgNode);
                                            }
                                        }
                                        // Unlike posg, lg adds the gathered infg text on the same
                                        // line and without a blank check.
                                        html += infgString;
                                    } else if (sectionNode.getNodeName().equals("reg")) {
                                        // reg, gg and ge at section level each open a new line and
                                        // append their non-blank child texts back to back.
                                        NodeList reg = sectionNode.getChildNodes();
                                        html += "<br/>";
                                        for (int r = 0; r < reg.getLength(); r++) {
                                            Node regNode = reg.item(r);
                                            if (tagValue(regNode).length() > 0) {
                                                html += tagValue(regNode);
                                            }
                                        }
                                    } else if (sectionNode.getNodeName().equals("gg")) {//语法区
                                        NodeList gg = sectionNode.getChildNodes();
                                        html += "<br/>";
                                        for (int g = 0; g < gg.getLength(); g++) {
                                            Node ggNode = gg.item(g);
                                            if (tagValue(ggNode).length() > 0) {
                                                html += tagValue(ggNode);
                                            }
                                        }
                                    } else if (sectionNode.getNodeName().equals("ge")) {
                                        NodeList ge = sectionNode.getChildNodes();
                                        html += "<br/>";
                                        for (int e = 0; e < ge.getLength(); e++) {
                                            Node geNode = ge.item(e);
                                            if (tagValue(geNode).length() > 0) {
                                                html += tagValue(geNode);
                                            }
                                        }
                                    } else if (sectionNode.getNodeName().equals("infg")) {
                                        NodeList infg = sectionNode.getChildNodes();
                                        // The line break is written even when first_infg is false
                                        // and no infg text is output after it.
                                        html += "<br/>";
                                        for (int c = 0; c < infg.getLength(); c++) {
                                            Node infgNode = infg.item(c);
                                            if (infgNode.getTextContent().trim().length() > 0) {
                                                infgString += infgNode.getTextContent().trim();
                                                Log.d("infg1111111", infgString);
                                                if (first_infg) {
                                                    html += infgNode.getTextContent().trim();
                                                }
                                            }
                                        }
                                    } else if (sectionNode.getNodeName().equals("sense")) {//正文区域
                                        NodeList sense = sectionNode.getChildNodes();
                                        boolean hasPosg = false;
                                        for (int incomeSenseLoop = 0; incomeSenseLoop < sense.getLength(); incomeSenseLoop++) {//查看sense中是否有posg
                                            Node nodeData = sense.item(incomeSenseLoop);
                                            if (nodeData.getNodeName().equals("posg")) {
                                                hasPosg = true;
                                                break;
                                            }
                                        }
                                        if (hasPosg) {
                                            html += "<br/>";
                                        } else {
                                            html += "<br/>" + sectionNode.getAttributes().getNamedItem("id").getNodeValue().trim() + ".";
                                        }
                                        // Restarts at 1 for every sense and numbers the df
                                        // elements of all its subsense children in one run, so two
                                        // subsenses holding one df each show 1. and 2.
                                        int senseArabNum = 1;//subsense中df的序号
                                        for (int s = 0; s < sense.getLength(); s++) {
                                            Node sub_node = sense.item(s);
                                            if (sub_node.getNodeName().equals("posg")) {//posg前加圆圈序号
                                                // posgNum cannot be negative before this increment,
                                                // so the marker is always chosen over the plain
                                                // break. With one section-level posg counted
                                                // earlier, the first posg in a sense yields circle2
                                                // and the next yields circle3; each child of one
                                                // posg repeats the same marker.
                                                posgNum++;
                                                NodeList posg = sub_node.getChildNodes();
                                                String tempSignals = "<img src=\"" + "circle" + posgNum + "\"/>";
                                                for (int p = 0; p < posg.getLength(); p++) {
                                                    html += posgNum > 0 ? tempSignals : "<br/>";
                                                    html += posg.item(p).getAttributes().getNamedItem("value").getNodeValue();
                                                }
                                            } else if (sub_node.getNodeName().equals("sj")) {
                                                // Only the first child's text is used, untrimmed; an
                                                // sj with no child makes getFirstChild return null
                                                // and this call throw.
                                                html += "" + sub_node.getFirstChild().getTextContent();
                                            } else if (sub_node.getNodeName().equals("lg")) {
                                                NodeList lg = sub_node.getChildNodes();
                                                for (int l = 0; l < lg.getLength(); l++) {
                                                    // lg, gg, reg and xrg inside a sense append their
                                                    // non-blank child texts inline, without a line
                                                    // break, unlike the section-level handling above.
                                                    if (lg.item(l).getTextContent().trim().length() > 0) {
                                                        html += lg.item(l).getTextContent().trim();
                                                    }
                                                }
                                            } else if (sub_node.getNodeName().equals("gg")) {
                                                NodeList gg = sub_node.getChildNodes();
                                                for (int g = 0; g < gg.getLength(); g++) {
                                                    if (gg.item(g).getTextContent().trim().length() > 0) {
                                                        html += gg.item(g).getTextContent().trim();
                                                    }
                                                }
                                            } else if (sub_node.getNodeName().equals("reg")) {
                                                NodeList reg = sub_node.getChildNodes();
                                                for (int r = 0; r < reg.getLength(); r++) {
                                                    if (reg.item(r).getTextContent().trim().length() > 0) {
                                                        html += reg.item(r).getTextContent().trim();
                                                    }
                                                }
                                            } else if (sub_node.getNodeName().equals("xrg")) {
                                                NodeList xrg = sub_node.getChildNodes();
                                                for (int x = 0; x < xrg.getLength(); x++) {
                                                    if (xrg.item(x).getTextContent().trim().length() > 0) {
                                                        html += xrg.item(x).getTextContent().trim();
                                                    }
                                                }
                                            } else if (sub_node.getNodeName().equals("df")) {
                                                // The df text is appended untrimmed, so whitespace
                                                // around it reaches the HTML.
                                                html += sub_node.getTextContent();
                                            } else if (sub_node.getNodeName().equals("example")) {
                                                NodeList example = sub_node.getChildNodes();
                                                for (int d = 0; d < example.getLength(); d++) {
                                                    // Each example child, text nodes included, becomes
                                                    // its own grey line with every slash removed; a
                                                    // whitespace child therefore adds an empty grey
                                                    // line.
                                                    html += "<br/><span style=\"color:#aeaeae\">" + example.item(d).getTextContent().trim().replace("/", "") + "</span>";
                                                }
                                            } else if (sub_node.getNodeName().equals("subsense")) {
                                                NodeList subsense = sub_node.getChildNodes();
                                                for (int b = 0; b < subsense.getLength(); b++) {
                                                    Node bNode = subsense.item(b);//df、example
                                                    if (bNode.getNodeName().equals("df")) {
                                                        // For two df elements in subsenses of one sense,
                                                        // this writes a new line with 1. and the first text,
                                                        // then a new line with 2. and the second.
                                                        html += "<br/>" + senseArabNum + "." + bNode.getTextContent().trim();
                                                        senseArabNum++;
                                                    } else if (bNode.getNodeName().equals("example")) {
                                                        NodeList example = bNode.getChildNodes();
                                                        html += "<br/>";
                                                        for (int d = 0; d < example.getLength(); d++) {
                                                            Node def = example.item(d);
                                                            // ex children stay on the line opened above, while
                                                            // any other child, whitespace text included, starts
                                                            // a further grey line.
                                                            if (def.getNodeName().equals("ex")) {
                                                                html += "<span style=\"color:#aeaeae\">" + def.getTextContent().trim() + "</span>";
                                                            } else {
                                                                html += "<br/><span style=\"color:#aeaeae\">" + def.getTextContent().trim() + "</span>";
                                                            }
                                                        }
                                                    } else {//其他文本：保留冒号，去掉" / "
                                                        // Loose text between subsense parts: a colon stays
                                                        // inline, a lone slash is dropped, and any other
                                                        // non-blank text starts a new line.
                                                        if (bNode.getTextContent().trim().equals(":")) {
                                                            html += bNode.getTextContent().trim();
                                                        } else if (bNode.getTextContent().trim().equals("/")) {
                                                            html += "";
                                                        } else if (!TextUtils.isEmpty(bNode.getTextContent().trim())) {
                                                            html += "<br/>" + bNode.getTextContent().trim();
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Other sense children, text nodes included, are
                                                // appended trimmed with all slashes and colons
                                                // stripped, so " a/b: " becomes ab.
                                                html += tagValue(sub_node).replace("/", "").replace(":", "");
                                            }
                                        }
                                    } else {
                                        // Any other section child, text nodes included, goes on a
                                        // new line only when its trimmed text is not blank, so
                                        // whitespace between elements adds nothing.
                                        if (!TextUtils.isEmpty(tagValue(sectionNode))) {
                                            html += "<br/>" + tagValue(sectionNode);
                                        }
                                    }
                                }
                            } else if (surfaceNode.getNodeName().equals("note")) {//注释，去掉" / "
                                NodeList note = surfaceNode.getChildNodes();
                                // Notes are set off by an empty line, and their non-blank child
                                // texts have slashes removed.
                                html += "<br/><br/>";
                                for (int t = 0; t < note.getLength(); t++) {
                                    if (tagValue(note.item(t)).length() > 0) {
                                        html += tagValue(note.item(t)).replace("/", "");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            // Each handler logs only the exception message under one tag and falls through to the
            // return.
            Log.i("parseEnToCHStr", e.getMessage());
        } catch (SAXException e) {
            Log.i("parseEnToCHStr", e.getMessage());
        } catch (IOException e) {
            Log.i("parseEnToCHStr", e.getMessage());
        }
        // Returns the accumulated string; it starts empty and is only ever concatenated, so it is
        // never null.
        return html;
    }


    /**
     * Trims the whole subtree text of a node; for an element this joins the text of all its
     * descendants.
     */
    private static String tagValue(Node node) {
        return node.getTextContent().trim();
    }


    /**
     * Maps 1 to 9 to numeral strings and returns an empty string for every other value, zero and
     * negatives included, so callers never get null.
     */
    public static String toRoman(int number) {
        switch (number) {
            case 1:
                return "Ⅰ";
            case 2:
                return "Ⅱ";
            case 3:
                return "Ⅲ";
            case 4:
                return "IV";
            case 5:
                return "Ⅴ";
            case 6:
                return "Ⅵ";
            case 7:
                return "Ⅶ";
            case 8:
                return "Ⅷ";
            case 9:
                return "Ⅸ";
            default:
                return "";
        }
    }


    /**
     * 把html转换为带格式的文本，并去掉首尾的换行和空格
     *
     * @param htmlStr html
     * @return 有格式样式的文本，不是SpannableStringBuilder时返回null
     */
    public static SpannableStringBuilder htmlToSpannable(Activity ac, String htmlStr, String colorCode, String sFlag, Typeface tf) {

        // Html.fromHtml calls this getter for each img tag, such as the circle markers and super-
        // and subscript codes built above; the arguments are passed to it unchanged.
        TagImageGetter imageGetter = new TagImageGetter(ac, sFlag, colorCode, tf);
        Spanned span = null;
        // With no tag handler given, tags that Html does not support produce no spans.
        span = Html.fromHtml(htmlStr, imageGetter, null);
        // Only a SpannableStringBuilder result is trimmed and returned; any other Spanned type
        // leads to the null at the end.
        if (span instanceof SpannableStringBuilder) {
            SpannableStringBuilder b = (SpannableStringBuilder) span;
            if (b.length() < 0) {
                return b;
            }
            // Counts leading and trailing newlines and spaces on a String copy, so the spans in b
            // are changed only by the two delete calls. For "\n ab \n", startIndex and endIndex
            // both become 2, leaving ab. Tabs and other whitespace are kept.
            String temp = b.toString();
            int startIndex = 0, endIndex = 0;
            while (temp.length() > 0 && (temp.startsWith("\n") || temp.startsWith(" "))) {
                temp = temp.substring(1);
                startIndex++;
            }
            // Works on what the first loop left, so an all-blank text is used up by the first loop
            // and endIndex stays 0, with nothing counted twice.
            while (temp.length() > 0 && (temp.endsWith("\n") || temp.endsWith(" "))) {
                temp = temp.substring(0, temp.length() - 1);
                endIndex++;
            }
            // delete changes the builder in place and returns it, and b.length() is read after the
            // first delete has run, so the second range is measured on the shortened text; br and
            // b are the same object.
            SpannableStringBuilder br = b.delete(0, startIndex).delete(b.length() - endIndex, b.length());
            return br;
        }
        // Reached only when fromHtml returned a Spanned that is not a SpannableStringBuilder.
        return null;
    }

    /**
     * Builds HTML for a different entry layout: definitions hold pinyin, yinyun, tradition,
     * variantion and section elements, and sections hold tradition, variantion, simplified and
     * sense elements plus loose text. Unlike xmlToHtml, it skips non-element children at
     * definition and section level. Parse and configuration failures are logged the same way, so
     * unparseable input returns an empty string.
     */
    public static String search(String str) {
        String html = "";
        try {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(str));
            Document doc = builder.parse(is);
            NodeList nodeList = doc.getChildNodes();//文档的子节点
            for (int i1 = 0; i1 < nodeList.getLength(); i1++) {
                Node itemNode = nodeList.item(i1);//第i1个子节点（entry）
                NodeList subNodeList = itemNode.getChildNodes();//entry的子节点列表
                int num = 0;//definition序号
                for (int i2 = 0; i2 < subNodeList.getLength(); i2++) {
                    Node subNode = subNodeList.item(i2);//entry的子节点item
                    // Only element children named definition are counted, so whitespace between
                    // definitions adds no rules.
                    if (subNode.getNodeType() == Node.ELEMENT_NODE && subNode.getNodeName().equals("definition")) {//单个词项的处理
                        num++;
                        if (num > 1) {//definition之间添加横线
                            html += "<br/>----------------------------------------------------------";
                        }
                        NodeList subsubNodeList = subNode.getChildNodes();//definition的子节点列表
                        // Counts definition children of any name that have a non-blank order
                        // attribute. Section order values are printed only when more than one
                        // child has one, and a count of zero adds an extra break before
                        // traditional forms.
                        int num4 = 0;//带order属性的子节点个数
                        for (int i4 = 0; i4 < subsubNodeList.getLength(); i4++) {
                            Node subsubNode = subsubNodeList.item(i4);
                            if (subsubNode.getAttributes() != null) {
                                if (subsubNode.getAttributes().getNamedItem("order") != null && subsubNode.getAttributes().getNamedItem("order").getNodeValue() != null && !TextUtils.isEmpty(subsubNode.getAttributes().getNamedItem("order").getNodeValue().trim()))//有order属性
                                    num4++;
                            }
                        }
                        String string0 = "";
                        // Declared per definition rather than per section, so loose text from an
                        // earlier section stays in it when a later section of the same definition
                        // appends to it.
                        String posgString = "";//section中的非元素文本
                        int num5 = 0;//音韵出现的次数
                        for (int i3 = 0; i3 < subsubNodeList.getLength(); i3++) {
                            Node subsubNoed = subsubNodeList.item(i3);//definition的第i3个子节点item
                            if (subsubNoed.getNodeType() != Node.ELEMENT_NODE) continue;//只处理元素节点
                            if (subsubNoed.getNodeName().equals("pinyin")) {
                                NodeList subsubNodeList4 = subsubNoed.getChildNodes();
                                html += "<br/>";
                                if (subsubNodeList4.getLength() > 0) {
                                    // Pinyin is put in brackets: a first child with text " ma "
                                    // gives [ma] on a new line.
                                    html += "[" + subsubNodeList4.item(0).getTextContent().trim() + "]";
                                }
                            } else if (subsubNoed.getNodeName().equals("yinyun")) {//提取音韵，标题只加一次
                                num5++;
                                if (num5 == 1) {
                                    html += "<br/><font face=\"微软雅黑\">" + "音韵：" + "</font>";
                                    string0 += "<br/><font face=\"微软雅黑\">" + "音韵：" + "</font>";
                                }
                                NodeList subsubNoedList = subsubNoed.getChildNodes();
                                for (int y = 0; y < subsubNoedList.getLength(); y++) {
                                    html += subsubNoedList.item(y).getTextContent().trim();
                                    string0 += subsubNoedList.item(y).getTextContent().trim();
                                }
                            } else if (subsubNoed.getNodeName().equals("tradition")) {
                                NodeList subsubNoedList = subsubNoed.getChildNodes();
                                for (int a = 0; a < subsubNoedList.getLength(); a++) {
                                    html += "&nbsp;" + subsubNoedList.item(a).getTextContent().trim();
                                    string0 += "&nbsp;" + subsubNoedList.item(a).getTextContent().trim();
                                }
                            } else if (subsubNoed.getNodeName().equals("variantion")) {
                                NodeList subsubNoedList = subsubNoed.getChildNodes();
                                for (int a = 0; a < subsubNoedList.getLength(); a++) {
                                    html += "&nbsp;" + subsubNoedList.item(a).getTextContent().trim();
                                    string0 += "&nbsp;" + subsubNoedList.item(a).getTextContent().trim();
                                }
                            } else if (subsubNoed.getNodeName().equals("section")) {
                                NodeList subsubNoedList = subsubNoed.getChildNodes();
                                if (num4 > 1) {
                                    // When more than one definition child has an order attribute,
                                    // every section must have one too, or this lookup throws a
                                    // NullPointerException.
                                    html += "<br/>" + subsubNoed.getAttributes().getNamedItem("order").getNodeValue().trim();
                                    string0 += "<br/>" + subsubNoed.getAttributes().getNamedItem("order").getNodeValue().trim();
                                }
                                // senseString counts down as senses are written so the last one
                                // can be recognised; senseString0 keeps the total, which decides
                                // between circle markers and plain breaks.
                                int senseString = 0;//还未处理的sense个数
                                int senseString0 = 0;//sense的个数
                                for (int i5 = 0; i5 < subsubNoedList.getLength(); i5++) {
                                    Node subsubNoedNode = subsubNoedList.item(i5);//section的第i5个子节点item
                                    if (subsubNoedNode.getNodeType() != Node.ELEMENT_NODE) {
                                        // Loose text of the section, trimmed and joined with no
                                        // separator; text nodes " n. " and " v. " give n.v.
                                        posgString += subsubNoedNode.getTextContent().trim();
                                    }
                                    if (subsubNoedNode.getNodeName().equals("sense")) {
                                        senseString++;
                                        senseString0++;
                                    }
                                }
                                // Holds the source name whose line is still pending; it is written
                                // when the source changes or after the last sense.
                                String incomeStr = "";//上一个sense的出处
                                boolean onlyFlag = false;//是否有繁体
                                boolean simplifiedFlag = false;//是否有简体
                                int variantionNum = 0;//异体出现的次数
                                for (int i5 = 0; i5 < subsubNoedList.getLength(); i5++) {
                                    Node subsubNoedNode = subsubNoedList.item(i5);//section的第i5个子节点item
                                    if (subsubNoedNode.getNodeType() != Node.ELEMENT_NODE) {
                                        continue;
                                    } else if (subsubNoedNode.getNodeName().equals("tradition")) {
                                        NodeList tranditionNodeList = subsubNoedNode.getChildNodes();
                                        for (int i6 = 0; i6 < tranditionNodeList.getLength(); i6++) {
                                            if (num4 == 0) {
                                                html += "<br/>";
                                                string0 += "<br/>";
                                            }
                                            html += "<font face=\"微软雅黑\">" + "<br/>繁体: " + "</font>" +
                                                    tranditionNodeList.item(i6).getTextContent().trim() + "\t\t\t\t" + posgString;
                                            string0 += "<font face=\"微软雅黑\"><br/>繁体: </font>" + tranditionNodeList.item(i6).getTextContent().trim() + "\t\t\t\t" + posgString;
                                        }
                                        // Records that a traditional form was shown. A later
                                        // variantion then stays on the same line, and the loose
                                        // text is no longer written before each sense.
                                        onlyFlag = true;
                                    } else if (subsubNoedNode.getNodeName().equals("variantion")) {
                                        variantionNum++;
                                        NodeList variantionNodeList = subsubNoedNode.getChildNodes();
                                        for (int i6 = 0; i6 < variantionNodeList.getLength(); i6++) {
                                            // The first variantion element starts its own line
                                            // only if no tradition came before it. Later
                                            // variantion elements are joined with a full-width
                                            // comma, and a first variantion after a tradition
                                            // stays on that line after eight non-breaking spaces.
                                            // So tradition A followed by variantion B gives one
                                            // line with both labels.
                                            if (onlyFlag == false && variantionNum == 1) {
                                                if (num4 == 0 || onlyFlag == false) {
                                                    html += "<br/>";
                                                    string0 += "<br/>";
                                                }
                                                // The loose section text follows the form after four
                                                // tabs only when it is not blank, so a section
                                                // without loose text gets no trailing tabs.
                                                if (!TextUtils.isEmpty(posgString.trim())) {
                                                    html += "<font face=\"微软雅黑\">" + "异体: " + "</font>" +
                                                            variantionNodeList.item(i6).getTextContent().trim() + "\t\t\t\t" + posgString;
                                                    string0 += "<font face=\"微软雅黑\">" + "异体: " + "</font>" +
                                                            variantionNodeList.item(i6).getTextContent().trim() + "\t\t\t\t" + posgString;
                                                }
                                                else{
                                                    html += "<font face=\"微软雅黑\">" + "异体: " + "</font> " +
                                                            variantionNodeList.item(i6).getTextContent().trim() ;
                                                    string0 += "<font face=\"微软雅黑\">" + "异体: " + "</font> " +
                                                            variantionNodeList.item(i6).getTextContent().trim() ;
                                                }
                                            } else if (variantionNum > 1) {
                                                if (!TextUtils.isEmpty(posgString.trim())) {
                                                    html += " ，" + variantionNodeList.item(i6).getTextContent().trim() + "\t\t\t\t" + posgString;
                                                    string0 += " ，" + variantionNodeList.item(i6).getTextContent().trim() + "\t\t\t\t" + posgString;
                                                }
                                                else{
                                                    html += " ，" + variantionNodeList.item(i6).getTextContent().trim() ;
                                                    string0 += " ，" + variantionNodeList.item(i6).getTextContent().trim() ;
                                                }
                                            } else {
                                                html += "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + "<font face=\"微软雅黑\">" +
                                                        "异体："  + "</font>";
                                                string0 += "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + "<font face=\"微软雅黑\">" + "异体："  + "</font>";
                                                if (!TextUtils.isEmpty(posgString.trim())) {
                                                    html += variantionNodeList.item(i6).getTextContent().trim() + "\t\t\t\t" + posgString;
                                                    string0 += variantionNodeList.item(i6).getTextContent().trim() + "\t\t\t\t";
                                                }
                                                else{
                                                    html += variantionNodeList.item(i6).getTextContent().trim() ;
                                                    string0 += variantionNodeList.item(i6).getTextContent().trim() ;
                                                }
                                            }
                                        }
                                    } else if (subsubNoedNode.getNodeName().equals("simplified")) {
                                        // Each child gets its own labelled simplified-form line;
                                        // the tabs and loose text are added once after all
                                        // children, even when the loose text is empty.
                                        NodeList simplifiedNodeList = subsubNoedNode.getChildNodes();
                                        for (int i6 = 0; i6 < simplifiedNodeList.getLength(); i6++) {
                                            html += "<br/><font face=\"微软雅黑\">" + "简体: " + "</font>" +
                                                    simplifiedNodeList.item(i6).getTextContent().trim();
                                            string0 += "<br/><font face=\"微软雅黑\">" + "简体: " + "</font>" +
                                                    simplifiedNodeList.item(i6).getTextContent().trim();
                                        }
                                        html += "\t\t\t\t" + posgString;
                                        string0 += "\t\t\t\t" + posgString;
                                        simplifiedFlag = true;
                                    } else if (subsubNoedNode.getNodeName().equals("sense")) {
                                        // Decremented before output, so it reaches 0 while the
                                        // last sense of the section is being written.
                                        senseString--;
                                        String index = "";//当前sense的出处
                                        if (subsubNoedNode.getAttributes() != null
                                                && subsubNoedNode.getAttributes().getNamedItem("bookname") != null
                                                && subsubNoedNode.getAttributes().getNamedItem("bookname").getNodeValue() != null
                                                && !TextUtils.isEmpty(subsubNoedNode.getAttributes().getNamedItem("bookname").getNodeValue().trim())) {
                                            index = subsubNoedNode.getAttributes().getNamedItem("bookname").getNodeValue().trim();
                                            //出处变化时先输出上一个出处
                                            if (!incomeStr.equals(index)) {
                                                // Only a non-empty previous source is written out.
                                                // For senses with booknames X, X and Y, the first
                                                // sets X and the second changes nothing. The third
                                                // writes the X line before its own content and
                                                // switches to Y, which is written after it because
                                                // it is the last sense.
                                                if(!TextUtils.isEmpty(incomeStr)) {
                                                    html += "<br/><span style=\"color:#aeaeae\">" + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + " <font face=\"微软雅黑\">" + "出处："  + "</font>"
                                                            + incomeStr + "</span>";
                                                    string0 += "<br/><span style=\"color:#aeaeae\">" + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t"+ " <font face=\"微软雅黑\">" + "出处："  + "</font>"
                                                            + incomeStr + "</span>";
                                                }
                                                incomeStr = index;
                                            }
                                        }
                                        // While the section has shown no traditional, simplified
                                        // or variant form, its loose text opens each sense on its
                                        // own line, so it repeats for every such sense.
                                        if (onlyFlag == false && simplifiedFlag == false && variantionNum == 0 && !TextUtils.isEmpty(posgString.trim())) {
                                            html += "<br/>" + posgString;
                                            string0 += "<br/>" + posgString;
                                        }
                                        NodeList senseNodeList = subsubNoedNode.getChildNodes();//sense子节点列表
                                        // Built for every sense, so each sense needs an id
                                        // attribute even when it is the only sense and the plain
                                        // break is used; with id="3" and two or more senses the
                                        // src is circle3.
                                        String senceId= "<br/><img src=\""+ "circle"
                                                + subsubNoedNode.getAttributes().getNamedItem("id").getNodeValue().trim()
                                                +"\"/>";
                                        html += senseString0>1 ? senceId: "<br/>" ;
                                        string0 += senseString0>1 ? senceId: "<br/>" ;
                                        for (int i7 = 0; i7 < senseNodeList.getLength(); i7++) {//遍历sense的子节点
                                            Node senseNode = senseNodeList.item(i7);
                                            String nodeName = senseNode.getNodeName();
                                            // citation children produce no output.
                                            if(nodeName.equals("citation")) {
                                                //citation不输出
                                            } else if (senseNode.getNodeName().equals("sub")) {
                                                NodeList subNodeList1 = senseNode.getChildNodes();
                                                for (int i8 = 0; i8 < subNodeList1.getLength(); i8++) {
                                                    // sub and sup text go to the image getter as a
                                                    // comma-separated pair, with the word null in the
                                                    // empty slot: sup 2 gives src 2,null and sub 2 gives
                                                    // null,2.
                                                    html += "<img src=\"" + "null," + subNodeList1.item(i8).getTextContent().trim() + "\"/>";
                                                    string0 += "<img src=\"" + "null," + subNodeList1.item(i8).getTextContent().trim() + "\"/>";
                                                }

                                            } else if (senseNode.getNodeName().equals("sup")) {
                                                NodeList subNodeList1 = senseNode.getChildNodes();
                                                for (int i8 = 0; i8 < subNodeList1.getLength(); i8++) {
                                                    html += "<img src=\"" + subNodeList1.item(i8).getTextContent().trim() + ",null" + "\"/>";
                                                    string0 += "<img src=\"" + subNodeList1.item(i8).getTextContent().trim() + ",null" + "\"/>";
                                                }

                                            } else if (senseNode.getNodeName().equals("supFront") || senseNode.getNodeName().equals("supBack")) {
                                                NodeList subNodeList1 = senseNode.getChildNodes();
                                                // Both supFront and supBack write the same
                                                // [supFront] prefix. The last sub child and the last
                                                // sup child win, and a missing one keeps the word
                                                // null, so sup 2 with sub 1 gives [supFront]2,1.
                                                String sub = "null";
                                                String sup = "null";
                                                for (int i8 = 0; i8 < subNodeList1.getLength(); i8++) {
                                                    if (subNodeList1.item(i8).getNodeName().equals("sub")) {
                                                        sub = subNodeList1.item(i8).getTextContent().trim();
                                                    } else if (subNodeList1.item(i8).getNodeName().equals("sup")) {
                                                        sup = subNodeList1.item(i8).getTextContent().trim();
                                                    }
                                                }
                                                html += "<img src=\"" + "[supFront]" + sup + "," + sub + "\"/>";
                                                string0 += "<img src=\"" + "[supFront]" + sup + "," + sub + "\"/>";
                                            } else if (senseNode.getNodeName().equals("example")) {
                                                NodeList exampleNodeList1 = senseNode.getChildNodes();
                                                for (int i8 = 0; i8 < exampleNodeList1.getLength(); i8++) {
                                                    // Each example child, text nodes included, becomes
                                                    // its own grey line with slashes removed.
                                                    html += "<br/><span style=\"color:#aeaeae\">" + exampleNodeList1.item(i8).getTextContent().trim().replace("/", "") + "</span>";
                                                    string0 += "<br/><span style=\"color:#aeaeae\">" + exampleNodeList1.item(i8).getTextContent().trim().replace("/", "") + "</span>";
                                                }
                                            } else if (senseNode.getNodeName().equals("fig")) {
                                                // fig produces no output.
                                                html += "";
                                                string0 += "";
                                            } else {
                                                // Any other child, text nodes included, is appended
                                                // trimmed to the current line.
                                                html += senseNode.getTextContent().trim();
                                                string0 += senseNode.getTextContent().trim();
                                            }
                                        }
                                        // The pending source is written after the last sense only
                                        // when that sense has its own bookname; if it has none, a
                                        // source set by an earlier sense is not written here.
                                        if (senseString == 0 && !TextUtils.isEmpty(index)) {//最后一个sense后输出出处
                                            html += "<br/><span style=\"color:#aeaeae\">" + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t " + "<font face=\"微软雅黑\">" + "出处："  + "</font>"
                                                    + incomeStr + "</span>";
                                            string0 += "<br/><span style=\"color:#aeaeae\">" + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t "+ "<font face=\"微软雅黑\">" + "出处："  + "</font>"
                                                    + incomeStr + "</span>";
                                        }
                                    } else {
                                        // Any other section element starts a new line, followed by
                                        // its children's trimmed texts joined together.
                                        html += "<br/>";
                                        string0 += "<br/>";
                                        NodeList subNodeList1 = subsubNoedNode.getChildNodes();
                                        for (int i8 = 0; i8 < subNodeList1.getLength(); i8++) {
                                            Node childNode = subNodeList1.item(i8);
                                            html += childNode.getTextContent().trim();
                                            string0 += childNode.getTextContent().trim();
                                        }
                                    }
                                }
                            } else if (subsubNoed.getChildNodes().getLength() > 0) {
                                // Other definition children that have content produce no output.
                                html += "";
                                string0 += "";
                            }
                        }
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            // Same handling as in xmlToHtml: the message is logged and the string built so far is
            // returned.
            Log.i("parseEnToCHStr", e.getMessage());
        } catch (SAXException e) {
            Log.i("parseEnToCHStr", e.getMessage());
        } catch (IOException e) {
            Log.i("parseEnToCHStr", e.getMessage());
        }
        // Returns the accumulated string, which is never null.
        return html;
    }
}

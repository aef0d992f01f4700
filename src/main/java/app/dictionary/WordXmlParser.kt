/*
 * Turns dictionary XML text into HTML. It strips line breaks and tabs, then routes the content by
 * its tags either to DictionaryHtmlFormatter.xmlToHtml or to DictionaryHtmlFormatter.search, and
 * returns the formatted text.
 */
package app.dictionary

import android.util.Log

class WordXmlParser {
    /**
     * The getter creates a parser on the first read and keeps it in this object's own field, so
     * each WordXmlParser holds a separate one.
     */
    var instance : WordXmlParser? = null
        get(){
            if (field==null){
                field = WordXmlParser()
            }
            return field
        }

    companion object {
        fun setWordXmlContent(content: String): String {
            Log.d("setWordXmlContent", "xml解析 Start ############################")

            var xmlData = content
            xmlData = xmlData.replace("\n", "")

            var htmlText = ""
            var finalStr = ""
            // Also removes carriage returns and tabs, since the earlier replace handled only line
            // feeds.
            xmlData = xmlData.replace("[\\r\\n\\t]".toRegex(), "")
            // Any of these tags selects the English-to-Chinese formatter; other input has its
            // italic tags stripped before search.
            if (xmlData.contains("<pr") || xmlData.contains("<infg") || xmlData.contains("<posg")
            ) {
                htmlText = DictionaryHtmlFormatter.xmlToHtml(xmlData)
            } else {
                xmlData = xmlData.replace("<italic>".toRegex(), "")
                xmlData = xmlData.replace("</italic>".toRegex(), "")
                htmlText = DictionaryHtmlFormatter.search(xmlData)
            }
            finalStr = htmlText.replace("\\(\\)", "")
            Log.d("finalStr ==", finalStr + "")
            Log.d("setWordXmlContent", "xml解析 end ############################")
            return finalStr
        }


    }
}

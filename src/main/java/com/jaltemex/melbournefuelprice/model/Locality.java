/*
 * Loads suburb and postcode pairs from a bundled XML asset using dom4j. getLocalityList parses the
 * whole file on each call and turns every child of the root into one entry. findLocalityByPostcode
 * runs that parse again and returns a copy of the first entry whose postcode matches.
 */
package com.jaltemex.melbournefuelprice.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class Locality {

    private static final String TAG_LOCATION = "location";

    private static final String TAG_POSTCODE = "postcode";

    private static final String DATA_FILE = "xml/localities.xml";

    private String mLocation;

    private String mPostcode;

    public static ArrayList<Locality> getLocalityList(Context context) {
        ArrayList<Locality> localityList = new ArrayList<Locality>();
        // Any failure, such as a missing asset or malformed XML, is printed, and an empty or
        // partly filled list is returned instead of an exception.
        try {
            SAXReader reader = new SAXReader();
            Document document = reader.read(context.getAssets().open(DATA_FILE));
            Element rootElement = document.getRootElement();
            Iterator<Element> iterator = rootElement.elementIterator();
            while (iterator.hasNext()) {
                Element element = iterator.next();
                localityList.add(new Locality(element));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localityList;
    }

    public static Locality findLocalityByPostcode(Context context, String postcode) {
        Locality locality = null;
        ArrayList<Locality> localityList = getLocalityList(context);
        for (Locality _locality : localityList) {
            if (_locality.getPostcode().equals(postcode)) {
                // Returns a new object rather than the list element; null means no entry had this
                // postcode.
                locality = new Locality(_locality);
                break;
            }
        }
        return locality;
    }

    private Locality(Element element) {
        if (element != null) {
            // Takes the trimmed text of each child element; a missing child leaves its field null.
            mLocation = element.elementTextTrim(TAG_LOCATION);
            mPostcode = element.elementTextTrim(TAG_POSTCODE);
        }
    }

    private Locality(Locality locality) {
        mLocation = locality.mLocation;
        mPostcode = locality.mPostcode;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getPostcode() {
        return mPostcode;
    }
}

/*
 * Parses the text returned by the fuel price API into a list of price entries. The constructor
 * strips a fixed wrapper from around the JSON and reads the result code. Only on success does it
 * turn each element of the Data array into a FuelData, keeping the first entry seen for each site
 * ID. Callers check getResultCode against RESULT_SUCCESS before using getAllFuelData.
 */
package com.jaltemex.melbournefuelprice.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Fuel feed class to store results from fuel price API
 */
public class FuelFeed {

    private static final String LOG_TAG = "FuelFeed";

    public static final int RESULT_SUCCESS = 0;

    /**
     * @category for exceptions
     */
    private static final int RESULT_EXCEPTION = -1;

    private static final String PREFIX_STRING = "fuelString(";

    private static final String POSTFIX_STRING = ");";

    private static final String NODE_RESULT_CODE = "ResultCode";

    /**
     * Stays at the exception value when the input is null or has no ResultCode node, so those
     * cases never read as success.
     */
    private int mResultCode = RESULT_EXCEPTION;

    private static final String NODE_RESULT_MSG = "ResultMsg";

    private static final String NODE_DATA = "Data";

    private final ArrayList<FuelData> mFuelDataList = new ArrayList<FuelData>();

    public FuelFeed(String fuelString) {
        if (fuelString != null) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                // Cuts the 11-character prefix and the 2-character suffix, so
                // fuelString({"ResultCode":0}); becomes {"ResultCode":0}. A string shorter than 13
                // characters makes substring throw, and the catch below handles it.
                String dataString = fuelString.substring(PREFIX_STRING.length(), fuelString.length() - POSTFIX_STRING.length());
                JsonNode rootNode = mapper.readTree(dataString);
                JsonNode resultCodeNode = rootNode.get(NODE_RESULT_CODE);
                if (resultCodeNode != null) {
                    mResultCode = resultCodeNode.getIntValue();
                    if (mResultCode == RESULT_SUCCESS) {
                        JsonNode dataNode = rootNode.get(NODE_DATA);
                        if (dataNode != null) {
                            Iterator<JsonNode> iterator = dataNode.getElements();
                            while (iterator.hasNext()) {
                                JsonNode fuelDataNode = iterator.next();
                                FuelData fuelData = new FuelData(fuelDataNode);
                                boolean found = false;
                                // Scans the list for an entry with the same site ID. Later
                                // duplicates are dropped, and the list keeps the feed order of
                                // first appearance.
                                for (int i = 0; i < mFuelDataList.size(); i++) {
                                    if (fuelData.getStation().getSiteId()
                                            .equals(mFuelDataList.get(i).getStation().getSiteId())) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    mFuelDataList.add(fuelData);
                                }
                            }
                        }
                    } else {
                        // For any code other than success, only the ResultMsg text is logged and
                        // the list stays empty.
                        JsonNode resultMsgNode = rootNode.get(NODE_RESULT_MSG);
                        String resultMsg = resultMsgNode.getTextValue();
                        Log.d(LOG_TAG, resultMsg);
                    }
                }

            } catch (Exception e) {
                // Error happened: a partly read feed is not reported as a success.
                mResultCode = RESULT_EXCEPTION;
                Log.e(LOG_TAG, e.toString());
            }
        }
    }

    public int getResultCode() {
        return mResultCode;
    }

    public ArrayList<FuelData> getAllFuelData() {
        // Returns a new list, so callers can reorder or trim it without changing the feed's own
        // list; the FuelData objects inside are shared.
        return new ArrayList<FuelData>(mFuelDataList);
    }
}

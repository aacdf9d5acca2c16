/*
 * Holds one process-wide instance whose statistic calls only write a log line.
 */
package com.norneVio;

import android.util.Log;

/**
 * The framework's statistics.
 */
public class ADManager {

    public static final String TAG = "ADManager";
    private static final ADManager sInstance = new ADManager();

    public static ADManager getInstance() {
        return sInstance;
    }

    /**
     * Records a statistic. Type 0 is a load, 1 an open and 2 a click; result 1 is success and 0
     * failure.
     */
    public void onADTJ(ADParam adParam, int type, int result) {
        // Tests search the log under this tag for text such as id=1 code=pos-1 type=2 result=1, so
        // they depend on this message format.
        Log.i(TAG, "onADTJ id=" + adParam.getId() + " code=" + adParam.getCode() + " type=" + type + " result=" + result);
    }
}

/*
 * Static shortcuts that forward user-action events to the data recorder of the tracking contract
 * singleton, either with an empty value or with a caller-supplied list of strings.
 */
package com.sysaren.linkme.app.user.util;

import com.sysaren.linkme.lib.tracking.ILibTrackingContract;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;

public class ActionTracker {
    //行为跟踪
    public static void recordAction(DataRecordType.Actions actions){
        ILibTrackingContract.Factory.getSingleInstance().getDataRecord().recordAction(actions,"");
    }

    public static void recordActionWithValues(DataRecordType.Actions actions, String ... values) {
        ILibTrackingContract.Factory.getSingleInstance().getDataRecord().recordActionKeyValue(actions,values);
    }
}

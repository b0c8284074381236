package com.sysaren.linkme.lib.tracking;

import android.content.Context;

import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;

import java.util.Arrays;

/** Stand-in: the analytics service is not rebuilt; each record is one log line. */
class LibTrackingImpl implements ILibTrackingContract, ILibTrackingContract.DataRecord,
        ILibTrackingContract.TalkingData {

    @Override
    public DataRecord getDataRecord() {
        return this;
    }

    @Override
    public TalkingData getTalkingData() {
        return this;
    }

    @Override
    public void recordAction(DataRecordType.Actions action, String label) {
        Lg.i("track " + action + " label=" + label);
    }

    @Override
    public void recordActionKeyValue(DataRecordType.Actions action, String... keyValues) {
        Lg.i("track " + action + " " + Arrays.toString(keyValues));
    }

    @Override
    public void onCioEvent(Context context, String event, String label, String uid, String mobile) {
        Lg.i("track event " + event + " label=" + label + " uid=" + uid);
    }
}

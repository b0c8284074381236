package com.sysaren.linkme.lib.tracking;

import android.content.Context;

import com.sysaren.linkme.lib.tracking.entity.DataRecordType;

public interface ILibTrackingContract {

    DataRecord getDataRecord();

    TalkingData getTalkingData();

    interface DataRecord {
        void recordAction(DataRecordType.Actions action, String label);

        void recordActionKeyValue(DataRecordType.Actions action, String... keyValues);
    }

    interface TalkingData {
        void onCioEvent(Context context, String event, String label, String uid, String mobile);
    }

    class Factory {
        private static final ILibTrackingContract INSTANCE = new LibTrackingImpl();

        public static ILibTrackingContract getSingleInstance() {
            return INSTANCE;
        }
    }
}

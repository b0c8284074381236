// Stand-in for the RxPermissions library, which no registry serves.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits once whether every permission is granted, asking the system for those that are not. */
    public Observable<Boolean> request(String... permissions) {
        // An empty permission list emits true in this stub, unlike RxPermissions, which throws
        // IllegalArgumentException when no permission is given.
        boolean granted = true;
        for (String p : permissions) {
            granted &= activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.result = AsyncSubject.create();
        activity.getFragmentManager().beginTransaction().add(fragment, "RxPermissions").commitNowAllowingStateLoss();
        fragment.requestPermissions(permissions, 42);
        return fragment.result;
    }

    /** A headless fragment that receives the system's answer. */
    public static class PermissionFragment extends Fragment {
        AsyncSubject<Boolean> result;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            if (result != null) {
                result.onNext(granted);
                result.onCompleted();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

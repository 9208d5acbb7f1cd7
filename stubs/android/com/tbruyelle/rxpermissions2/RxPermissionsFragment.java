// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), written from the app's calls.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment without a view, added to the activity so it can ask the system for permissions and
 * receive the answer in onRequestPermissionsResult.
 */
public class RxPermissionsFragment extends Fragment {

    interface Callback {
        void onResult(List<Permission> results);
    }

    private static final class Pending {
        final String[] permissions;
        final Callback callback;

        Pending(String[] permissions, Callback callback) {
            this.permissions = permissions;
            this.callback = callback;
        }
    }

    /**
     * This map lives only as long as this fragment instance, and unlike the library's fragment,
     * which retains its instance, this one is recreated with the activity. A result that arrives
     * after that finds no entry and is dropped without calling back.
     */
    private final SparseArray<Pending> pending = new SparseArray<>();
    private int nextRequestCode = 1;

    /** Reports already granted permissions at once; asks the system for the others. */
    void request(String[] permissions, Callback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            List<Permission> results = new ArrayList<>();
            for (String p : permissions) {
                results.add(new Permission(p, true, false));
            }
            callback.onResult(results);
            return;
        }
        int requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode >= 0xff ? 1 : nextRequestCode + 1;
        pending.put(requestCode, new Pending(permissions, callback));
        requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Pending request = pending.get(requestCode);
        if (request == null) {
            return;
        }
        pending.remove(requestCode);
        List<Permission> results = new ArrayList<>();
        for (String name : request.permissions) {
            boolean granted = isGranted(name);
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (permissions[i].equals(name)) {
                    granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            results.add(new Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name)));
        }
        request.callback.onResult(results);
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}

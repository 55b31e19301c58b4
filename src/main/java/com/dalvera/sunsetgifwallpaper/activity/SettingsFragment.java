/*
 * Settings screen that shows the installed version name and offers two actions: deleting the image
 * loader's disk cache and showing the privacy policy in a dialog. The view is inflated once and
 * kept in rootView, so later onCreateView calls return the same view without binding the listeners
 * again. The download-size preference is seeded with 0 the first time the view is built.
 */
package com.dalvera.sunsetgifwallpaper.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.dalvera.sunsetgifwallpaper.MyApplication;
import com.dalvera.sunsetgifwallpaper.R;
import com.dalvera.sunsetgifwallpaper.utils.MyTools;

import java.io.File;

public class SettingsFragment extends Fragment{


    private TextView clearCacheTextView, privacyTextView;
    private SharedPreferences sharedPreferences;

    private View rootView = null;
    public SettingsFragment() { /*required empty constructor*/ }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first call inflates and wires the view; later calls skip straight to returning
        // the kept rootView.
        if  (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_settings, container, false);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());



            TextView tv = rootView.findViewById(R.id.versionNameTextView);
            // Shown as the version if the package lookup below throws.
            String versionName = "1.0";
            try {
                versionName = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            tv.setText(versionName);


            //region <<< find views >>>
            clearCacheTextView = rootView.findViewById(R.id.clearCacheTextView);
            privacyTextView = rootView.findViewById(R.id.privacyTextView);
            //endregion <<< find views >>>

            loadViewsFromPreferences();
            setupActions();
        }

        return rootView;
    }

    private void loadViewsFromPreferences(){

        // Writes 0 only when the key is absent, so a value saved earlier is never overwritten.
        if (!sharedPreferences.contains("KEY_DOWNLOAD_SIZE")){
            sharedPreferences.edit().putInt("KEY_DOWNLOAD_SIZE", 0).apply();
        }
    }

    private void setupActions (){
        clearCacheTextView.setOnClickListener(view -> clearCache());
        privacyTextView.setOnClickListener(view -> showPrivacyPolicy());
    }

    public void clearCache(){
        // picasso keeps its disk cache in "picasso-cache" inside the app cache directory
        File picassoDirectory = new File(MyApplication.getInstance().getCacheDir(), "picasso-cache");
        // The toast appears only when the cache directory existed and was passed for deletion;
        // otherwise the tap gives no feedback.
        if (picassoDirectory.exists() && picassoDirectory.isDirectory()){

            // found picasso cache, delete it
            MyTools.deleteDirectoryTree(picassoDirectory);

            Toast.makeText(getActivity(), "Cache Deleted", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a dialog around a WebView that loads the policy page over the network, with a single
     * button that dismisses it.
     */
    public void showPrivacyPolicy(){
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme);
        builder.setTitle(getString(R.string.privacy_policy));
        WebView webView = new WebView(getActivity());
        getString(R.string.p1);
        getString(R.string.p2);
        webView.loadUrl("https://app-policy.example/privacy_policy.html");
        builder.setView(webView);
        builder.setNegativeButton(getString(R.string.drawer_close), (dialog, which) -> dialog.dismiss());
        builder.show();
    }
}

/*
 * Fills a spinner with room themes fetched from the server and tracks the chosen theme as a
 * string. The constructor binds an empty list, sets the listeners and starts the request; the
 * response callback appends each theme and selects the first, and the selection listener keeps
 * selectedTheme in step. getSelectedTheme returns "" until a theme arrives or is picked.
 */
package cn.valratia.zhiboactivity.theme;

import android.content.Context;

import cn.valratia.main.AppInitializer;
import com.jaredrummler.materialspinner.MaterialSpinner;
import cn.valratia.widget.spinner.SpinnerItems;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.net.URLDecoder;
import java.util.ArrayList;

import com.brirovio.sina.libcommon.utils.RequestBuilder2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeSpinnerController {
    private MaterialSpinner spinner;
    private String selectedTheme = "";
    private ArrayList<SpinnerItems.ThemeItem> themeItems = new ArrayList<>();

    public ThemeSpinnerController(MaterialSpinner spinner) {
        this.spinner = spinner;
        spinner.setItems(themeItems);
        // The themes are asked for again whenever the screen is made, so a choice saved when the
        // screen is re-created would be restored into the still-empty list, which throws.
        spinner.setSaveEnabled(false);
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<SpinnerItems.ThemeItem>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, SpinnerItems.ThemeItem themeItem) {
                selectedTheme = themeItem.getTheme();
            }
        });
        spinner.setOnNothingSelectedListener(new MaterialSpinner.OnNothingSelectedListener() {
            @Override
            public void onNothingSelected(MaterialSpinner spinner) {
                spinner.getSelectedIndex();

            }
        });
        // The request starts from the constructor, so the list fills only when the response comes
        // back; a failure leaves it empty.
        requestThemes(spinner.getContext(), new ZhiboContext.IUrlLisnter() {
            @Override
            public void onSuc(boolean bPayRes, String sResult, String resultString) {
                // A false result flag ignores the response.
                if (bPayRes) {
                    try {
                        String urlDecode = URLDecoder.decode(sResult);
                        // A missing "code" or "theme" key makes getInt or getJSONArray throw
                        // JSONException, caught below, so neither branch runs.
                        JSONObject jsonObject = new JSONObject(urlDecode);
                        int code = jsonObject.getInt("code");
                        JSONArray jsonArray = jsonObject.getJSONArray("theme");
                        // Only code 0 with a theme array fills the list; -1000 takes the
                        // token-error restart path and any other code is ignored.
                        if (code == 0 && jsonArray != null) {
                            // Example: {"code":0,"theme":[{"room_theme":"A"},{"room_theme":"B"}]}
                            // appends A and B, then selects A.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String theme = jsonObject1.getString("room_theme");
                                SpinnerItems.ThemeItem themeItem = new SpinnerItems.ThemeItem();
                                themeItem.setTheme(theme);
                                // Items go into the same list that was handed to the spinner in
                                // the constructor.
                                themeItems.add(themeItem);
                            }
                            if (themeItems != null && themeItems.size() > 0) {
                                ThemeSpinnerController.this.spinner.setItems(themeItems);
                                selectedTheme = themeItems.get(0).getTheme();
                                spinner.setSelectedIndex(0);
                            }
                        } else if (code == -1000) {
                            ZhiboContext.cancelAllRequest();
                            ZhiboContext.tokenErrorRestart(AppInitializer.appContext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String errString) {

            }
        });
    }

    /**
     * Reads AppKernelManager.localUser for the id and token, so it must be set before the
     * controller is built; the time parameter is the current time in milliseconds.
     */
    private void requestThemes(Context context, ZhiboContext.IUrlLisnter iSUrlLisnter) {
        String url = "https://external.example/cgi-bin/select_room_theme.fcgi";
        RequestBuilder2.Params param = new RequestBuilder2.Params();
        param.add("uid", AppKernelManager.localUser.getAiUserId() + "");
        param.add("pid", ZhiboContext.PID);
        param.add("token", AppKernelManager.localUser.getToken());
        param.add("time", System.currentTimeMillis() + "");
        ZhiboContext.request(context, url, param, false, iSUrlLisnter);
    }

    public String getSelectedTheme() {
        return selectedTheme;
    }
}

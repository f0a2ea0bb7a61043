package news.chretien.laflamme.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import news.chretien.laflamme.R;
import news.chretien.laflamme.activities.MainActivity;

/**
 * Classe utilitaire pouvant contenir quelques méthodes utilies dans toutes les activités.
 */
public class Utils {

    /**
     * -1 means not yet loaded from preferences. Any other value is a style resource ID. The field
     * is static, so it outlives activity recreation.
     */
    private static int sTheme = -1;


    /**
     * Switch le thème
     * @param activity l'activté à recréer depuis le début (Activity.recreate)
     */
    public static int changeTheme(Activity activity) {
        // Toggles between Light and Dark. From the unloaded -1 state, the first call picks Light.
        if(sTheme != R.style.Light){
            sTheme = R.style.Light;
        }else{
            sTheme = R.style.Dark;
        }
        activity.setTheme(sTheme);

        // recreate restarts the activity so the theme takes effect. onActivityCreateSetTheme then
        // reapplies the sTheme set here.
        activity.recreate();

        applyThemeToCropView(activity);
        return sTheme;
    }

    /**
     * Met à jour l'image du haut de MainActivity selon le thème courant
     */
    public static void applyThemeToCropView(Activity activity){
        if(activity instanceof MainActivity){
            ((MainActivity) activity).updateTopCropImage(sTheme);
        }
    }

    /**
     * Applique le thème enregistré (Light par défaut) à l'activité
     * @param activity le Activity à qui changer le thème
     */
    public static void onActivityCreateSetTheme(Activity activity){
        if(sTheme == -1){
            // Preferences are read only on first use, and Light is the default. getPreferences
            // uses a file private to this activity class.
            sTheme = activity.getPreferences(Context.MODE_PRIVATE).getInt("theme", R.style.Light);
        }
        activity.setTheme(sTheme);
    }

    public static int getThemeResId() {
        return sTheme;
    }

    public static float dpToPx(Context context, int valueInDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Uses the logical density, dpi over 160. For example, 30 dp at 320 dpi gives 60 px.
        return (valueInDp * displayMetrics.density);
    }

    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}

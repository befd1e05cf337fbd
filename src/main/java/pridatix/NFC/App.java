package pridatix.NFC;

import android.app.Application;

import pridatix.NFC2.R;

import java.util.HashMap;

/**
 * The application: the build's variant and the user's rights, read from res/values/variant.xml
 * when the application starts.
 */
public class App extends Application
{
	public static final HashMap<Integer, Boolean>	settings	= new HashMap<Integer, Boolean>();

	@Override
	public void onCreate ()
	{
		super.onCreate();
		for (int id : new int [] {
				R.bool.firm_version, R.bool.supervisor_version, R.bool.language_fixed,
				R.bool.scan_only_mode, R.bool.user_mode, R.bool.owner_mode, R.bool.pro_active,
				R.bool.show_pro, R.bool.custom_language, R.bool.tag_language_enabled,
				R.bool.inspector_role, R.bool.service_role, R.bool.admin_role, R.bool.manager_role,
				R.bool.editor_role, R.bool.bhp_restricted, R.bool.right_h, R.bool.right_k,
				R.bool.right_d, R.bool.right_i, R.bool.right_b, R.bool.right_c, R.bool.right_l
				})
			settings.put(id, getResources().getBoolean(id));
	}

	public static boolean get (int id)
	{
		return Boolean.TRUE.equals(settings.get(id));
	}

	public static boolean isFirmVersion ()
	{
		return get(R.bool.firm_version);
	}

	public static boolean isSupervisorVersion ()
	{
		return get(R.bool.supervisor_version);
	}

	public static boolean isLanguageFixed ()
	{
		return get(R.bool.language_fixed);
	}

	public static boolean isScanOnlyMode ()
	{
		return get(R.bool.scan_only_mode);
	}

	public static boolean isUserMode ()
	{
		return get(R.bool.user_mode);
	}

	public static boolean isOwnerMode ()
	{
		return get(R.bool.owner_mode);
	}

	public static boolean isProActive ()
	{
		return get(R.bool.pro_active);
	}

	public static boolean showPro ()
	{
		return get(R.bool.show_pro);
	}

	public static boolean hasCustomLanguage ()
	{
		return get(R.bool.custom_language);
	}

	public static boolean isTagLanguageEnabled ()
	{
		return get(R.bool.tag_language_enabled);
	}

	public static boolean hasInspectorRole ()
	{
		return get(R.bool.inspector_role);
	}

	public static boolean hasServiceRole ()
	{
		return get(R.bool.service_role);
	}

	public static boolean hasAdminRole ()
	{
		return get(R.bool.admin_role);
	}

	public static boolean hasManagerRole ()
	{
		return get(R.bool.manager_role);
	}

	public static boolean hasEditorRole ()
	{
		return get(R.bool.editor_role);
	}

	public static boolean isBhpRestricted ()
	{
		return get(R.bool.bhp_restricted);
	}

	public static boolean hasRightH ()
	{
		return get(R.bool.right_h);
	}

	public static boolean hasRightK ()
	{
		return get(R.bool.right_k);
	}

	public static boolean hasRightD ()
	{
		return get(R.bool.right_d);
	}

	public static boolean hasRightI ()
	{
		return get(R.bool.right_i);
	}

	public static boolean hasRightB ()
	{
		return get(R.bool.right_b);
	}

	public static boolean hasRightC ()
	{
		return get(R.bool.right_c);
	}

	public static boolean hasRightL ()
	{
		return get(R.bool.right_l);
	}
}

/*
 * Only shows the activity_inwent_tag_diff layout. It reads no extras and binds no handlers, so
 * everything on that screen comes from the layout itself.
 */
package pridatix.NFC;

import android.app.Activity;
import android.os.Bundle;

import pridatix.NFC2.R;

public class InwentTagDiffActivity extends Activity
{

    /***************************************************************************/
    /****************   cykl życia aktywności         **************************/
    /***************************************************************************/

    //tworzenie instancji aktywności
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inwent_tag_diff);
    }

    /***************************************************************************/
}

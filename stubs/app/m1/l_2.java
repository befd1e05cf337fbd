// Stand-in for the outside Kotlin runtime's collection helpers: the read-only form of a list.
package m1;

import java.util.Collections;
import java.util.List;

public abstract class l_2 {
    public static List g(List list) {
        return Collections.unmodifiableList(list);
    }
}

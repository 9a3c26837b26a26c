// Stand-in for material-dialogs (com.afollestad.materialdialogs), served only as an Android archive whose dependencies are not served.
package com.afollestad.materialdialogs;

public enum Theme {
    /**
     * Only LIGHT, unlike the library, which also has DARK.
     */
    LIGHT
}

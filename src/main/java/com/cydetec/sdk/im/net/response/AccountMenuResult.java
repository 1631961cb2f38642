/*
 * Menu settings of an account: two display flags and the menu, whose top-level buttons sit under
 * menu.button.
 */
package com.cydetec.sdk.im.net.response;

import java.util.List;

public class AccountMenuResult {
    public boolean chatSwitch;
    public boolean hidePlusMenu;
    public Menu menu;

    public static class Menu {
        public List<AccountMenuButtonInfo> button;
    }
}

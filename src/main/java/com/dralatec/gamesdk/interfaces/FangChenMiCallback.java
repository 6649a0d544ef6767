/*
 * The three outcomes GamePresenter.fangchengmi reports, chosen from the player's age and day type.
 */
package com.dralatec.gamesdk.interfaces;

public interface FangChenMiCallback {
    public void unRealName();
    public void adultAlready();
    public void isHolidayTime();

}

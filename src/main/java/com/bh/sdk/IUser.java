/*
 * Operations a channel plugin implements for login, logout, exit and extra features;
 * UnionSDKUserInterface forwards each of its calls to one of these methods.
 */
package com.bh.sdk;

/**
 * 渠道插件的用户接口
 */
public interface IUser {

	public void login();

	public void logout();

	public boolean isltexitgame();

	public void exitgame();

	public void accountcenter();

	public void showwindowmanager(boolean islogin);

	public void sendRoleInfo(RoleInfo roleinfo, LTEntity entity);

	public int IsMusic();

	public boolean IsShowMoreGames();

	public void MoreGames();

	public String Extension();

}

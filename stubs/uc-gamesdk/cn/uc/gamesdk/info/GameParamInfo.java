/* Stand-in for the UC game SDK (sign-in and payment service, not rebuilt here): see README. */
package cn.uc.gamesdk.info;

public class GameParamInfo {
	private int cpId;
	private int gameId;
	private int serverId;
	private int channelId;
	
	public void setCpId(int cpId) { this.cpId = cpId; }
	public void setGameId(int gameId) { this.gameId = gameId; }
	public void setServerId(int serverId) { this.serverId = serverId; }
	public void setChannelId(int channelId) { this.channelId = channelId; }
}

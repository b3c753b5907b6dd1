/* Stand-in for the UC game SDK (sign-in and payment service, not rebuilt here): see README. */
package cn.uc.gamesdk.info;

public class PaymentInfo {
	private String roleId;
	private String roleName;
	private String grade;
	private String customInfo;
	private int serverId;
	private float amount;
	private boolean allowContinuousPay;
	
	public String getRoleId() { return roleId; }
	public void setRoleId(String roleId) { this.roleId = roleId; }
	public String getRoleName() { return roleName; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public String getGrade() { return grade; }
	public void setGrade(String grade) { this.grade = grade; }
	public String getCustomInfo() { return customInfo; }
	public void setCustomInfo(String customInfo) { this.customInfo = customInfo; }
	public int getServerId() { return serverId; }
	public void setServerId(int serverId) { this.serverId = serverId; }
	public float getAmount() { return amount; }
	public void setAmount(float amount) { this.amount = amount; }
	public void setAllowContinuousPay(boolean allow) { this.allowContinuousPay = allow; }
}

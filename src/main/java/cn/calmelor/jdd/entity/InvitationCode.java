/*
 * Holder for an invitation code, its share URL and an int flow amount, each set and read through
 * plain accessors.
 */
package cn.calmelor.jdd.entity;

public class InvitationCode {
	/**
	 * Flow is an int here, while DataObj keeps its flow values as strings.
	 */
	private int flow;
	private String invitation_code;
	private String share_url;

	public int getFlow() {
		return flow;
	}

	public String getInvitation_code() {
		return invitation_code;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setFlow(int flow) {
		this.flow = flow;
	}

	public void setInvitation_code(String invitation_code) {
		this.invitation_code = invitation_code;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

}

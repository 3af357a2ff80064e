/*
 * Holds the response that lists offline aid records: message wraps a data list, and each Aids
 * entry carries aid, flag, stdType and prdtNo as strings. Message and Aids are non-static inner
 * classes, so creating either outside this class needs an existing OfflineAidResponse instance, as
 * in response.new Message().
 */
package com.ly.http.response.aid;

import com.ly.base.BaseHttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 获取离线aid
 *
 */
public class OfflineAidResponse extends BaseHttpResponse{
	private Message message;
	
	public Message getMessage() {
		return message;
	}
	public OfflineAidResponse setMessage(Message message) {
		this.message = message;
		return this;
	}
	public class Message{
		private List<Aids> data;

		public List<Aids> getData() {
			return data;
		}

		public Message setData(List<Aids> data) {
			this.data = data;
			return this;
		}
	}
	
	/**
	 * Only setPrdtNo returns this for chaining; the other setters here return void.
	 */
	public class Aids implements Serializable{
		private static final long serialVersionUID = -7527121432120299654L;
		private String aid;
		private String flag;
		private String stdType;
		private String prdtNo;
		
		
		
		public String getPrdtNo() {
			return prdtNo;
		}
		public Aids setPrdtNo(String prdtNo) {
			this.prdtNo = prdtNo;
			return this;
		}
		public String getAid() {
			return aid;
		}
		public void setAid(String aid) {
			this.aid = aid;
		}
		public String getFlag() {
			return flag;
		}
		public void setFlag(String flag) {
			this.flag = flag;
		}
		public String getStdType() {
			return stdType;
		}
		public void setStdType(String stdType) {
			this.stdType = stdType;
		}
	}
}

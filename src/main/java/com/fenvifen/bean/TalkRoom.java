/*
 * Holds the client-side state of one talk room and drives the native AvcComm calls from it. The
 * cached state is the card items, which announce each member's audio and video channels, the
 * members whose media was opened, and the pause and audio-only flags. The constructor opens the
 * media sender and, when a gain level is configured, starts a timer that reapplies it. addCardItem
 * caches and broadcasts cards, and updateCardItem fills in their addresses and calls onOpenMedia,
 * which opens a remote member's stream once both of that member's channels are complete. Pause,
 * mode change and reset close the streams and reopen those in openMediaList, and onExitRoom tears
 * everything down on its first call only.
 */
package com.fenvifen.bean;

import android.annotation.SuppressLint;

import com.fenvifen.audio.GainCtl;
import com.fenvifen.base.AvcCore;
import com.fenvifen.constant.AvcMMSType;
import com.fenvifen.jni.AvcComm;
import com.fenvifen.utils.AvcLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.zalrefen.video.ZRender;

public class TalkRoom {

	private static final String TAG = "TalkRoom";
	private String roomID;
	private String roomName;
	/**
	 * Passed to AvcComm.ExitRoom together with roomID when the room is left.
	 */
	private String doMain;// 房间的域

	private String activeGrpID;

	private String userId;
	private RoomGroup roomGroup = new RoomGroup();
	/**
	 * Cards unique per member ID plus channel type; only index 0 audio or video cards are ever
	 * added.
	 */
	private List<CardItem> cardItemList = new ArrayList<CardItem>();
	/**
	 * Member IDs whose receiver was opened, in order; replayed by onOpenMediaAgain and pruned by
	 * onClearMem.
	 */
	private List<String> openMediaList = new ArrayList<String>();
	/**
	 * Created by makeSignDir after onInviteUser; its mkdirs result is only logged, so a failure
	 * does not stop the invite.
	 */
	@SuppressLint("SdCardPath")
	final String signFilePath = "/mnt/sdcard/FenvifenDownload/Sign/data/";

	/**
	 * Last remote member seen by addCardItem; a change to a different member forces cached cards
	 * to be broadcast again.
	 */
	private String currentServerId;
	private boolean isInviteUser;
	private boolean isPause = false;
	private boolean isAudioOnly = false;
	/**
	 * Counts onExitRoom calls so that the teardown runs only on the first one.
	 */
	private int exitNum = 0;
	/**
	 * Stays null when no gain level is configured, so stopTimer checks for null.
	 */
	private Timer timer;

	/**
	 * 
	 * @param userID
	 *            用户的ID
	 * @param isInviteUser
	 *            是否是邀请用户(server或client)
	 */
	public TalkRoom(String userID, boolean isInviteUser) {
		this.userId = userID;
		this.isInviteUser = isInviteUser;
		AvcLog.printI(TAG, "TalkRoom", "userId:" + userID);
		// The sender is opened before the timer starts, so the gain is applied once immediately
		// and then every 10 seconds.
		openSender();
		startTimer();
	}

	private void openSender() {
		boolean isHardCodec = ZRender.isHardCodec();
		int widthCamera = AvcCore.WIDTH_CAMERA;
		int heightCamera = AvcCore.HEIGHT_CAMERA;
		int frameRate = AvcCore.FRAME_RATE;
		int bitrate = AvcCore.BIT_RATE;
		AvcLog.printI(TAG, "openSender", isHardCodec + "," + widthCamera + ","
				+ heightCamera + "," + frameRate + "," + bitrate);
		// isHardCodec：为true表示硬编，否则为软编;widthCamera表示摄像头宽,heightCamera表示摄像头高;frameRate表示帧率
		AvcComm.OpenMediaSender(isHardCodec, widthCamera, heightCamera,
				frameRate, bitrate);
		// Gain is reapplied right after the sender opens, which is the first of the two moments
		// listed on resetAudioLevel.
		resetAudioLevel();
	}

	/**
	 * 邀请用户实现方法
	 */
	public void onInviteUser(String serverId, String password) {
		// Only the client side sends the invite; both sides create the sign directory.
		if (!isInviteUser) {// 是client时,邀请serv
			AvcComm.Invite(serverId, password, true, 0);
			AvcLog.printD(TAG, "onInviteUser", "Invite server:" + serverId);
		}
		makeSignDir();
	}

	private void makeSignDir() {
		File fieldir = new File(signFilePath);
		if (!fieldir.exists()) {
			boolean makeDir = fieldir.mkdirs();// 建立目录
			AvcLog.printW(TAG, "makeSignDir", "make fielDirPath(" + signFilePath
					+ ") result:" + makeDir);
		} else {
			AvcLog.printD(TAG, "makeSignDir", "fielDirPath exist");
		}
	}

	// 退出房间（清空掉所有缓存）
	private void clear() {
		stopTimer();
		userId = null;
		roomID = null;
		roomName = null;
		doMain = null;
		activeGrpID = null;
		roomGroup.clear();
		openMediaList.clear();
		cardItemList.clear();
	}

	/**
	 * 重置音量增益：1.开启媒体流;2.设置过增益
	 */
	private void resetAudioLevel() {
		// A level of zero or below means no gain is configured, so nothing is set.
		if (AvcCore.AUDIO_LEVEL > 0) {
			GainCtl.setAudioLevel(AvcCore.AUDIO_LEVEL);// 设置音量增益
		}
	}

	/**
	 * 重置音量增益:自动重置
	 */
	private void startTimer() {
		if (AvcCore.AUDIO_LEVEL > 0) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					resetAudioLevel();
				}
			}, 1000 * 10, 1000 * 10);
		}
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	public String getRoomID() {
		return roomID;
	}

	public void setRoomID(String roomID) {
		this.roomID = roomID;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getDoMain() {
		return doMain;
	}

	public void setDoMain(String doMain) {
		this.doMain = doMain;
	}

	public String getActiveGrpID() {
		return activeGrpID;
	}

	public void setActiveGrpID(String activeGrpID) {
		this.activeGrpID = activeGrpID;
	}

	public RoomGroup getRoomGroup() {
		return roomGroup;
	}

	public void setRoomGroup(RoomGroup roomGroup) {
		// The argument must be non-null, because it is read for logging before being stored.
		String gId = roomGroup.getGroupID();
		String gName = roomGroup.getGroupName();
		AvcLog.printI(TAG, "setRoomGroup", "gId:" + gId + ",gName:" + gName);
		this.roomGroup = roomGroup;
	}

	public List<CardItem> getCardItemList() {
		return cardItemList;
	}

	public void addGroupMember(GroupMember groupMember) {
		roomGroup.addGroupMember(groupMember);
	}

	public void addCardItem(CardItem cardItem) {
		int cardIndex = cardItem.getIndex();
		int chType = cardItem.getChType();
		String memberID = cardItem.getMemID();
		String chID = cardItem.getChID();
		// Cards with a non-zero index are dropped without being cached or broadcast.
		if (cardIndex != 0)// 暂时不处理屏幕共享
			return;
		if (chType != AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue()
				&& chType != AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue())
			return;
		// 判断是否已经存在
		boolean isExist = false;
		boolean isUpdateCard = false;// 更新指dui卡片
		// memberID must be non-null. The user's own card is flagged and never changes
		// currentServerId.
		if (memberID.equals(userId)) {// 说明是自己
			cardItem.setMy(true);
		} else {// 说明有其他Server加入
			AvcLog.printI(TAG, "addCardItem", "memID:" + memberID
					+ ",currentServerId:" + currentServerId);
			// Example: the cards of member A are cached, then member B's card arrives;
			// currentServerId A differs from B, so isUpdateCard is true. The first remote member
			// (currentServerId still null) never sets it.
			if (currentServerId != null && !currentServerId.equals(memberID)) {
				isUpdateCard = true;
			}
			currentServerId = memberID;
		}
		// Duplicates are matched by member and channel type; the channel ID is not compared.
		for (CardItem item : cardItemList) {
			if (memberID.equals(item.getMemID()) && item.getChType() == chType) {
				isExist = true;
				break;
			}
		}
		AvcLog.printI(TAG, "addCardItem", "memID:" + memberID + ",index:"
				+ cardIndex + ",chType:" + chType + ",chId:" + chID
				+ ",isExist:" + isExist + ",isUpdateCard:" + isUpdateCard);
		// An existing card with no server change does nothing. With a server change it is
		// broadcast again without adding a second copy.
		if (isExist && !isUpdateCard)
			return;
		if (!isExist) {
			cardItemList.add(cardItem);
		}
		AvcComm.BCCard(memberID, cardIndex, chType, 0, 0, "");
	}

	/**
	 * 更新卡片信息
	 * 
	 * @param cardBC
	 */
	public void updateCardItem(CardItem cardBC) {
		String memberId = cardBC.getMemID();
		int chType = cardBC.getChType();
		String chId = cardBC.getChID();
		AvcLog.printI(TAG, "updateCardItem", "memID:" + memberId + ",chType:"
				+ chType + ",chId:" + chId);
		List<CardItem> cacheList = getCardItemList();
		// Only the first matching card is updated. If none matches, nothing is stored, but
		// onOpenMedia still runs.
		for (CardItem item : cacheList) {
			if (memberId.equals(item.getMemID()) && item.getChType() == chType) {
				item.updateBCInfo(cardBC.getNodeID(), cardBC.getScrnID(),
						cardBC.getWinID(), cardBC.getNatAddr(),
						cardBC.getLocalAddr(), cardBC.getLocalPort());
				break;
			}
		}
		// Runs on every update, so whichever of a member's audio or video cards is completed
		// second triggers the open.
		onOpenMedia(memberId);
	}

	public void onClearMem(String memberId) {
		AvcLog.printI(TAG, "onClearMem", "memID:" + memberId);
		// Matches are collected first and removed afterwards, because removing while iterating the
		// list would throw ConcurrentModificationException.
		List<CardItem> cachList = new ArrayList<CardItem>();
		for (CardItem item : cardItemList) {
			if (memberId.equals(item.getMemID())) {
				cachList.add(item);
			}
		}
		cardItemList.removeAll(cachList);
		if (openMediaList.size() > 0)
			openMediaList.remove(memberId);
	}

	// 视频卡片信息通知
	public void onOpenMedia(String memberId) {
		String videoId = null;
		String audioId = null;
		String nodeId = null;
		String natAddr = null;
		String localAddr = null;
		int localPort = 0;
		String mcuId = null;
		String mcuAddr = null;
		int mcuPort = 0;
		if (!memberId.equals(userId)) {
			for (CardItem cacheCard : cardItemList) {
				// Only cards with isBC set count. The node and address values come from the last
				// matching card in list order.
				if (cacheCard.getMemID().equals(memberId) && cacheCard.isBC()) {
					if (cacheCard.getChType() == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID
							.getValue()) {
						videoId = cacheCard.getChID();
					} else if (cacheCard.getChType() == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD
							.getValue()) {
						audioId = cacheCard.getChID();
					}
					nodeId = cacheCard.getNodeID();
					natAddr = cacheCard.getNatAddr();
					localAddr = cacheCard.getLocalAddr();
					localPort = cacheCard.getLocalPort();
					mcuId = cacheCard.getMcuID();
					mcuAddr = cacheCard.getMcuAddr();
					mcuPort = cacheCard.getMcuPort();
				}
			}
			AvcLog.printI(TAG, "onOpenMedia", "memID:"+memberId+",audioId:"+audioId+",videoId:"+videoId);
			// Example: if only the audio card has been updated, videoId is null and this returns;
			// the later video update completes the pair. Zero ports are not checked.
			if (videoId == null || audioId == null || nodeId == null
					|| natAddr == null || localAddr == null || mcuId == null
					|| mcuAddr == null)
				return;
			// Only one stream is open at a time, so the previous member's stream is closed
			// first.
			AvcComm.CloseAudioP2P();
			AvcComm.CloseMediaReciever();// 打开新的对端头前关掉老的
			// Prevents duplicate entries, so a replay opens each member only once.
			if (!openMediaList.contains(memberId))
				openMediaList.add(memberId);// 缓存起来
			AvcLog.printI(TAG, "onOpenMedia", "Open Success--> memID:"
					+memberId+",isAudioOnly:"+isAudioOnly);
			// Audio-only mode opens just the P2P audio path with the audio channel. Otherwise both
			// channels are opened, with the same fixed port string.
			if (isAudioOnly) {// 只语音
				AvcComm.OpenAudioP2P(nodeId, natAddr, "4222", localAddr,
						String.valueOf(localPort), mcuId, mcuAddr,
						String.valueOf(mcuPort), audioId);
			} else {
				AvcComm.OpenMediaReciever(nodeId, natAddr, "4222", localAddr,
						String.valueOf(localPort), mcuId, mcuAddr,
						String.valueOf(mcuPort), audioId, videoId);
			}
		} else {
			AvcLog.printI(TAG, "onOpenMedia",
					"memID:" + memberId + ",myself return; ");
		}
	}

	public void onOpenMediaAgain() {
		if (openMediaList != null && openMediaList.size() > 0) {
			// The members are copied and the list is cleared, because each onOpenMedia re-adds its
			// member. Members whose cards are no longer complete drop out. Since every open closes
			// the previous one, the last member in the list that succeeds is the one left open.
			List<String> cachList = new ArrayList<String>();
			String strLog = "";
			for (String memId : openMediaList) {
				cachList.add(memId);
				strLog += memId + ",";
			}
			AvcLog.printI(TAG, "onOpenMediaAgain", strLog);
			openMediaList.clear();
			AvcComm.CloseAudioP2P();
			AvcComm.CloseMediaReciever();
			for (String memID : cachList) {
				onOpenMedia(memID);
			}
			// Gain is reapplied after the streams reopen.
			resetAudioLevel();
		}
	}

	public boolean isPause() {
		return isPause;
	}

	/**
	 * 服务端暂停或恢复媒体流
	 * 
	 * @param isPause
	 *            true表示暂停
	 */
	public void onServerPauseOrRever(boolean isPause) {
		AvcLog.printI(TAG, "onServerPauseOrRever", "isPause:" + isPause);
		// The flag is stored so that setModel will not reopen streams while paused.
		this.isPause = isPause;
		if (isPause) {
			AvcComm.CloseAudioP2P();
			AvcComm.CloseMediaReciever();
		} else {
			onOpenMediaAgain();
		}
	}

	public boolean isAudioOnly() {
		return isAudioOnly;
	}

	/**
	 * 设置进入模式
	 * 
	 * @param isAudioOnly
	 *            true表示仅语音,反之语音视频都有
	 */
	public void setModel(boolean isAudioOnly) {
		AvcLog.printI(TAG, "setModel", "isAudioOnly:" + isAudioOnly);
		this.isAudioOnly = isAudioOnly;
		// While paused, only the mode is stored; onServerPauseOrRever(false) later reopens the
		// streams in the new mode.
		if (!isPause)
			onOpenMediaAgain();
	}

	private void closeAllCardItem() {
		if (cardItemList != null && cardItemList.size() > 0) {
			AvcLog.printI(TAG, "closeAllCardItem", "");
			for (CardItem avcCardItem : cardItemList) {
				String memberID = avcCardItem.getMemID();
				int cardIndex = avcCardItem.getIndex();
				int chType = avcCardItem.getChType();
				// CCCard is sent for every cached card, including the user's own, before the list
				// is cleared.
				AvcComm.CCCard(memberID, cardIndex, chType);
			}
			cardItemList.clear();
		}

	}

	private List<CardItem> getServerCardItemList() {
		List<CardItem> list = new ArrayList<CardItem>();
		if (cardItemList != null && cardItemList.size() > 0) {
			for (CardItem item : cardItemList) {
				if (!item.getMemID().equals(userId)) {
					list.add(item);
				}
			}
		}
		return list;
	}

	private void closeAll(boolean isReset) {
		AvcLog.printI(TAG, "closeAll", "isReset:" + isReset);
		AvcComm.CloseMediaSender();
		AvcComm.CloseAudioP2P();
		AvcComm.CloseMediaReciever();
		List<CardItem> items = null;
		// The remote cards are captured before closeAllCardItem clears the list. They are then
		// re-added through addCardItem, which caches and broadcasts each one again; the user's own
		// cards are not restored.
		if (isReset)
			items = getServerCardItemList();
		closeAllCardItem();
		if (items != null)
			for (CardItem cardItem : items) {
				addCardItem(cardItem);
			}
	}

	/**
	 * 重置
	 */
	public void onResetCardItem() {
		AvcLog.printI(TAG, "onResetCardItem", "");
		// The list is cleared first, so no receiver is reopened here. The reopen waits for later
		// card updates, and openSender restarts the sender that closeAll stopped.
		openMediaList.clear();
		closeAll(true);
		openSender();
	}
	
	public void onUpdateServer(){
		// Resets only the flags; no stream is opened or closed.
		isPause = false;// 非暂停状态
		isAudioOnly = false;// 语音视频模式
	}

	public synchronized void onExitRoom() throws Exception {
		// Synchronized so that concurrent calls count correctly. exitNum is never reset, so later
		// calls only log. ExitRoom reads doMain and roomID before clear() sets them to null.
		exitNum++;
		AvcLog.printI(TAG, "onExitRoom", exitNum + "");
		if (exitNum <= 1) {
			closeAll(false);
			AvcComm.ExitRoom(doMain, roomID, "", true);
			clear();
		}
	}
}

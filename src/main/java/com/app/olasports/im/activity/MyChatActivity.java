package com.app.olasports.im.activity;

import com.app.olasports.activity.team.TeamChatActivity;

/**
 * 球队聊天室（TeamInfoFragment 传入 "tname"、"chatType"=2、"tid"、"groupId"）：即按 "tid" 打开的球队聊天页面
 */
public class MyChatActivity extends TeamChatActivity {
}

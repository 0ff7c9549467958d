package com.app.olasports.entity;

import java.io.Serializable;

public class NewsMsgChatEntity implements Serializable {

}

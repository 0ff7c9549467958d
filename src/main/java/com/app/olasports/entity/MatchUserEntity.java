package com.app.olasports.entity;

import java.io.Serializable;

public class MatchUserEntity implements Serializable {

}

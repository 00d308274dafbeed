package com.qualatra.nissanda.dautil.daconnector.model;

parcelable DaInfo;

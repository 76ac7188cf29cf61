package com.dorletec.message.db;

import com.google.gson.Gson;
import com.dorletec.common.bean.LinkBean;

import org.greenrobot.greendao.converter.PropertyConverter;

public class LinkBeanConverter implements PropertyConverter<LinkBean,String> {

    @Override
    public LinkBean convertToEntityProperty(String databaseValue) {
        return parseBean(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(LinkBean entityProperty) {
        return toJsonString(entityProperty);
    }

    public  LinkBean parseBean(String entityProperty){
        if (entityProperty == null){
            return null;
        }
        return new Gson().fromJson(entityProperty,LinkBean.class);
    }

    public String toJsonString(LinkBean bean){
        if (bean  == null){
            return null;
        }
        return new Gson().toJson(bean);
    }
}

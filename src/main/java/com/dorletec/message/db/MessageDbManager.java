package com.dorletec.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorletec.message.auto.FundItemBeanDao;
import com.dorletec.message.auto.ItemDaoMaster;
import com.dorletec.message.auto.ItemDaoMaster.UpgradeOpenHelper;
import com.dorletec.message.auto.LogisticItemBeanDao;
import com.dorletec.message.auto.PromotionItemBeanDao;
import com.dorletec.message.auto.SysItemBeanDao;

import java.util.ArrayList;
import java.util.List;

public class MessageDbManager {

    private static String api = "msg_db";
    private static MessageDbManager instance;
    private UpgradeOpenHelper dbHelper;
    private Context mContext;

    private MessageDbManager(Context context){
        this.mContext = context;
        dbHelper = new ItemDaoMaster.UpgradeOpenHelper(mContext,api);
    }
    public static MessageDbManager getInstance(Context context){
        if(instance == null){
            synchronized (MessageDbManager.class){
                if(instance == null){
                    instance = new MessageDbManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    private SQLiteDatabase getReadableDatabase(){
        if(dbHelper == null){
            dbHelper = new ItemDaoMaster.UpgradeOpenHelper(mContext,api);
        }
        return dbHelper.getReadableDatabase();
    }
    private SQLiteDatabase getWritableDatabase(){
        if(dbHelper == null){
            dbHelper = new ItemDaoMaster.UpgradeOpenHelper(mContext,api);
        }
        return dbHelper.getWritableDatabase();
    }


    /********************************物流消息********************************/
    public void insertLogistic(LogisticItemBean bean) {
        new ItemDaoMaster(getWritableDatabase()).createSession().getLogisticDao().insert(bean);
    }
    private void clearLogistic() {
        new ItemDaoMaster(getWritableDatabase()).createSession().getLogisticDao().deleteAll();
    }
    public void updateLogistic(LogisticItemBean bean) {
        new ItemDaoMaster(getWritableDatabase()).createSession().getLogisticDao().update(bean);
    }
    public List<LogisticItemBean> getAllLogistic() {
        return new ItemDaoMaster(getReadableDatabase()).createSession().getLogisticDao().queryBuilder().list();
    }
    public List<LogisticItemBean> getLogisticByPhone(String phone) {
        List<LogisticItemBean> logisticItemBeanList = new ArrayList<>();
        List<LogisticItemBean> loadBeans = getAllLogistic();
        if (loadBeans == null || loadBeans.isEmpty()) {
            return logisticItemBeanList;
        }
        for (LogisticItemBean item : loadBeans) {
            if (TextUtils.equals(item.getPhone(), phone)) {
                logisticItemBeanList.add(item);
            }
        }
        return logisticItemBeanList;
    }
    public List<LogisticItemBean> getLogisticPage(int pageNum,int pageSize){
        return new ItemDaoMaster(getReadableDatabase()).createSession().getLogisticDao().queryBuilder()
                .orderAsc(LogisticItemBeanDao.Properties.Id)
                .offset(pageNum*pageSize)
                .limit(pageSize)
                .list();
    }

    /********************************促销消息********************************/
    public void insertPromotion(PromotionItemBean bean) {
        new ItemDaoMaster(getWritableDatabase()).createSession().getPromotionDao().insert(bean);
    }
    private void clearPromotion() {
        new ItemDaoMaster(getWritableDatabase()).createSession().getPromotionDao().deleteAll();
    }
    public void updatePromotion(PromotionItemBean bean) {
        new ItemDaoMaster(getWritableDatabase()).createSession().getPromotionDao().update(bean);
    }
    public List<PromotionItemBean> getAllPromotion() {
        return new ItemDaoMaster(getReadableDatabase()).createSession().getPromotionDao().queryBuilder().list();
    }
    public List<PromotionItemBean> getPromotionByPhone(String phone) {
        List<PromotionItemBean> promotionItemBeanList = new ArrayList<>();
        List<PromotionItemBean> loadBeans = getAllPromotion();
        if (loadBeans == null || loadBeans.isEmpty()) {
            return promotionItemBeanList;
        }
        for (PromotionItemBean item : loadBeans) {
            if (TextUtils.equals(item.getPhone(), phone)) {
                promotionItemBeanList.add(item);
            }
        }
        return promotionItemBeanList;
    }
    public List<PromotionItemBean> getPromotionByPhonePage(String phone,int pageNum,int pageSize){
        return new ItemDaoMaster(getReadableDatabase()).createSession().getPromotionDao().queryBuilder()
                .where(PromotionItemBeanDao.Properties.Phone.eq(phone))
                .offset(pageNum*pageSize)
                .limit(pageSize)
                .list();
    }
    public List<PromotionItemBean> getPromotionPage(int pageNum,int pageSize){
        return new ItemDaoMaster(getReadableDatabase()).createSession().getPromotionDao().queryBuilder()
                .offset(pageNum*pageSize)
                .limit(pageSize)
                .list();
    }

    /********************************资金消息********************************/
    public void insertFund(FundItemBean bean) {
        new ItemDaoMaster(getWritableDatabase()).createSession().getFundDao().insert(bean);
    }
    private void clearFund() {
        new ItemDaoMaster(getWritableDatabase()).createSession().getFundDao().deleteAll();
    }
    public void updateFund(FundItemBean bean) {
        new ItemDaoMaster(getWritableDatabase()).createSession().getFundDao().update(bean);
    }
    public List<FundItemBean> getAllFund() {
        return new ItemDaoMaster(getReadableDatabase()).createSession().getFundDao().queryBuilder().list();
    }
    public List<FundItemBean> getFundByPhone(String phone) {
        List<FundItemBean> fundItemBeanList = new ArrayList<>();
        List<FundItemBean> loadBeans = getAllFund();
        if (loadBeans == null || loadBeans.isEmpty()) {
            return fundItemBeanList;
        }
        for (FundItemBean item : loadBeans) {
            if (TextUtils.equals(item.getPhone(), phone)) {
                fundItemBeanList.add(item);
            }
        }
        return fundItemBeanList;
    }
    public List<FundItemBean> getFundPage(int pageNum,int pageSize){
        return new ItemDaoMaster(getReadableDatabase()).createSession().getFundDao().queryBuilder()
                .orderAsc(FundItemBeanDao.Properties.Id)
                .offset(pageNum*pageSize)
                .limit(pageSize)
                .list();
    }

    /********************************系统消息********************************/
    public void insertSys(SysItemBean bean) {
        new ItemDaoMaster(getWritableDatabase()).createSession().getSysDao().insert(bean);
    }
    private void clearSys() {
        new ItemDaoMaster(getWritableDatabase()).createSession().getSysDao().deleteAll();
    }
    public void updateSys(SysItemBean bean) {
        new ItemDaoMaster(getWritableDatabase()).createSession().getSysDao().update(bean);
    }
    public List<SysItemBean> getAllSys() {
        return new ItemDaoMaster(getReadableDatabase()).createSession().getSysDao().queryBuilder().list();
    }
    public List<SysItemBean> getSysByPhone(String phone) {
        List<SysItemBean> sysItemBeanList = new ArrayList<>();
        List<SysItemBean> loadBeans = getAllSys();
        if (loadBeans == null || loadBeans.isEmpty()) {
            return sysItemBeanList;
        }
        for (SysItemBean item : loadBeans) {
            if (TextUtils.equals(item.getPhone(), phone)) {
                sysItemBeanList.add(item);
            }
        }
        return sysItemBeanList;
    }
    public List<SysItemBean> getSysPage(int pageNum,int pageSize){
        return new ItemDaoMaster(getReadableDatabase()).createSession().getSysDao().queryBuilder()
                .orderAsc(SysItemBeanDao.Properties.Id)
                .offset(pageNum*pageSize)
                .limit(pageSize)
                .list();
    }


    /**
     * 清空数据库
     */
    public void clearAll(){
        clearLogistic();
        clearPromotion();
        clearFund();
        clearSys();
    }
}

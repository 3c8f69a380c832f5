/*
 * Static helpers that read and write three greenDAO tables (login state, users and messages)
 * through the shared MyApplication.daoSession, which must be set up before any call. Single-value
 * queries walk every row from loadAll and keep the last one's field, so they return the value of
 * the last row loaded, and null or an empty string when the table is empty. Login state uses the
 * status strings "0" and "1": addStatus inserts a "0" row that updateStatus later flips. Message
 * times are written and filtered with the same yyyy-MM-dd HH:mm pattern.
 */
package com.alrilor.db;

import com.alrilor.app.MyApplication;
import com.alrilor.listener.Time;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Sqlite {
	
	/**
	 * 添加登陆状态
	 */
	public static void	addStatus(){
		LoginStateDao dao = MyApplication.daoSession.getLoginStateDao();
		LoginState state = new LoginState();
		state.setStatus("0");
		state.setToken("");
		dao.insert(state);
	}
	
	/**
	 * 删除所有登陆状态
	 */
	public static void deleteAllStatus(){
		LoginStateDao dao = MyApplication.daoSession.getLoginStateDao();
		dao.deleteAll();
	}
	
	/**
	 * 更新登录状态
	 * @param status
	 * @param token
	 */
	public static void updateStatus(String status,String token){
		LoginStateDao dao = MyApplication.daoSession.getLoginStateDao();
		QueryBuilder<LoginState> builder;
		// Only rows in the opposite state change: updateStatus("1", token) updates rows with
		// status "0", and any other status, such as "0", updates rows with status "1". Rows
		// already in the target state keep their old token.
		if (status.equals("1")) {
			builder = dao.queryBuilder().where(LoginStateDao.Properties.Status.eq("0"));
		}else{
			builder = dao.queryBuilder().where(LoginStateDao.Properties.Status.eq("1"));
		}
		List<LoginState> users = builder.list();
		for (LoginState user : users) {
			user.setStatus(status);
			user.setToken(token);
			dao.update(user);
		}
	}
	
	/**
	 * 查询用户token
	 * @return
	 */
	public static String queryToken(){
		String result = null;
		LoginStateDao dao = MyApplication.daoSession.getLoginStateDao();
		List<LoginState> users = dao.loadAll();
		for (LoginState user : users) {
			result = user.getToken();
		}
		return result;
	}
	
	/**
	 * 查询用户登录状态
	 * @return
	 */
	public static String queryStatus(){
		String result = null;
		LoginStateDao dao = MyApplication.daoSession.getLoginStateDao();
		List<LoginState> users = dao.loadAll();
		for (LoginState user : users) {
			result = user.getStatus();
		}
		return result;
	}
	
	
	/**
	 * 添加用户
	 * @param name
	 * @param username
	 * @param userpwd
	 */
	public static void addUser(String name,String username,String userpwd) {
		UserDao dao = MyApplication.daoSession.getUserDao();
		User user = new User();
		user.setName(name);
		user.setUsername(username);
		user.setUserpwd(userpwd);
		dao.insert(user);
	}

	/**
	 * 添加消息
	 * @param username
	 * @param content
	 * @param title
	 * @param msg
	 */
	public static void addMessage(String username,String content,String title,String msg){
		// Must match the pattern queryMessage(String) parses; a time stored in another form fails
		// to parse there, and that message is left out of the result.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
		String currentTime = df.format(new Date());// new Date()为获取当前系统时间
		
		MessageDao dao = MyApplication.daoSession.getMessageDao();
		Message message = new Message();
		message.setUsername(username);
		message.setContent(content);
		message.setMsg(msg);
		message.setTitle(title);
		message.setTime(currentTime);
		dao.insert(message);
	}
	
	/**
	 * 获取所有消息
	 * @return
	 */
	public static List<Message> queryMessage(){		
		MessageDao dao = MyApplication.daoSession.getMessageDao();
		return dao.loadAll();
	}
	
	/**
	 * 获取用户消息
	 * @param username
	 * @return
	 */
	public static List<Message> queryMessage(String username) {
		List<Message>list=new ArrayList<>();
		MessageDao dao = MyApplication.daoSession.getMessageDao();		
		List<Message>message=dao.loadAll();
		SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
		// A message is kept only if its time is strictly later than Time.getTwoDayTime() and its
		// username equals the argument. A ParseException on either time skips just that message,
		// and the cutoff is parsed again on every pass.
		for (Message user : message) {
			Date dt1;
			try {
				dt1 = dft.parse(user.getTime());
				Date dt2=dft.parse(Time.getTwoDayTime());
					if(dt1.getTime()>dt2.getTime()){
						if(user.getUsername().equals(username)){
							list.add(user);
						}					
					}
			} catch (ParseException e) {
				e.printStackTrace();
			}
	           
		}
		return list;
	}
	
	/**
	 * 修改用户密码
	 * @param username
	 * @param userpwd
	 */
	public static void updateUserPwd(String username,String userpwd) {
		UserDao dao = MyApplication.daoSession.getUserDao();
		// Updates every row with this username; nothing happens when none match.
		List<User> users = dao.queryBuilder().where(UserDao.Properties.Username.eq(username)).list();
		for (User user : users) {
			user.setUserpwd(userpwd);
			dao.update(user);
		}
	}
		
	/**
	 * 修改用户信息
	 * @param username
	 * @param name
	 */
	public static void updateUserName(String username,String name) {
		UserDao dao = MyApplication.daoSession.getUserDao();
		List<User> users = dao.queryBuilder().where(UserDao.Properties.Username.eq(username)).list();
		for (User user : users) {
			user.setName(name);
			dao.update(user);
		}
	}
	
	/**
	 * 删除所有用户
	 */
	public static void deleteAllUser() {
		UserDao dao = MyApplication.daoSession.getUserDao();
		dao.deleteAll();
	}
	
	/**
	 * 删除指定用户
	 * @param username
	 */
	public static void deleteUser(String username){
		UserDao dao = MyApplication.daoSession.getUserDao();
		List<User> list = dao.queryBuilder().where(UserDao.Properties.Username.eq(username)).list();
		for (User user : list) {
			dao.delete(user);
		}
	}
	
	/**
	 * 查询用户数量
	 * @return
	 */
	public static int queryUser() {
		UserDao dao = MyApplication.daoSession.getUserDao();
		List<User> users = dao.loadAll();
		// Counts rows by loading them all.
		return users.size();
	}
		
	/**
	 * 查询数据库用户名
	 * @return
	 */
	public static String queryUseruName() {
		// Stays empty when the table has no rows, while queryUserPwd returns null in that case.
		String  name="";
		UserDao dao = MyApplication.daoSession.getUserDao();
		List<User> users = dao.loadAll();
		for (User user : users) {
			name =  user.getUsername();
		}
		return name;
	}
	
	/**
	 * 查询用户密码
	 * @return
	 */
	public static String queryUserPwd() {
		String result = null;
		UserDao dao = MyApplication.daoSession.getUserDao();
		List<User> users = dao.loadAll();
		for (User user : users) {
			result = user.getUserpwd();
		}
		return result;
	}
	
	/**
	 * 查询用户
	 * @return
	 */
	public static String queryUserName() {
		String name = "";
		UserDao dao = MyApplication.daoSession.getUserDao();
		List<User> users = dao.loadAll();
		for (User user : users) {
			name = user.getName();
		}
		return name;
	}
	
}

package com.dormeto.jobbox;

/**
 * One saved job, matching a row of DatabaseHandler's table. _id is the SQLite row id; _jobId is
 * the key that update and delete match on.
 */
public class Favoriten  {
 
	//private variables
	int _id;
	String _jobId;
	String _title;
	String _company;
	String _salary;
	String _url;
	String _mail;
	
	// Empty constructor
	public Favoriten(){
	 
	}
	// constructor
	public Favoriten(int id, String jobId, String title, String company, String salary, String url, String mail){
	    this._id = id;
	    this._jobId = jobId;
	    this._title = title;
	    this._company = company;
	    this._salary = salary;
	    this._url = url;
	    this._mail = mail;
	}
	 
	// constructor
	public Favoriten(String jobId, String title, String company, String salary, String url, String mail){
		// Leaves _id at 0. addFavorit never writes id, so SQLite assigns it.
		this._jobId = jobId;
	    this._title = title;
	    this._company = company;
	    this._salary = salary;
	    this._url = url;
	    this._mail = mail;
	}
	// getting ID
	public int getId(){
	    return this._id;
	}
	 
	// setting id
	public void setId(int id){
	    this._id = id;
	}
	
	/**
	 * DatabaseHandler's update and delete select rows by this value.
	 */
	public String getJobId(){
	    return this._jobId;
	}
	 
	// setting job id
	public void setJobId(String jobId){
	    this._jobId = jobId;
	}
	
	// getting Title
	public String getTitle(){
	    return this._title;
	}
	 
	// setting Title
	public void setTitle(String title){
	    this._title = title;
	}
	
	// getting Company
	public String getCompany(){
	    return this._company;
	}
	 
	// setting Company
	public void setCompany(String company){
	    this._company = company;
	}
	
	// getting Salary
	public String getSalary(){
	    return this._salary;
	}
	 
	// setting Salary
	public void setSalary(String salary){
	    this._salary = salary;
	}
	
	// getting Url
	public String getUrl(){
	    return this._url;
	}
	 
	// setting Url
	public void setUrl(String url){
	    this._url = url;
	}
	
	// getting Mail
	public String getMail(){
	    return this._mail;
	}
	 
	// setting Mail
	public void setMail(String mail){
	    this._mail = mail;
	}
	

}
